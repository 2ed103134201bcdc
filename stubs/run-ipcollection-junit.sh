#!/bin/sh
# Stand-in for the toolchain's run-ipcollection-junit.sh, the JUnit run that collects a component's
# interactions and writes its wrapper; that host program is not rebuilt here. It writes the argument
# vector it was given, one per line with $0 first, to run.log in the folder it runs in, and exits 0.
printf '%s\n' "$0" "$@" > run.log
