#!/bin/sh
# Stand-in for the toolchain's model inference; it is not rebuilt here. Writes its arguments, $0 first,
# one per line to run.log, and exits 0.
printf '%s\n' "$0" "$@" > run.log
