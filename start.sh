#!/bin/bash
# Starts the app as the host would: the manifest's launcher activity under Robolectric, with the
# stand-ins it needs; prints the screen's views and writes target/start.png.
cd "$(dirname "$0")"
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
