#!/bin/sh
# Stand-in for the toolchain's run-spy.sh, the model inference; that host program is not rebuilt here.
# It writes the argument vector it was given, one per line with $0 first, to run.log in the folder it
# runs in, and exits 0.
printf '%s\n' "$0" "$@" > run.log
