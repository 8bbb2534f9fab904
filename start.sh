#!/bin/bash
# Starts the app as the host would: the manifest's launcher activity under Robolectric, with the
# stand-ins it needs; prints the screen's views and writes target/start.png.
cd "$(dirname "$0")"
if grep -q "<exclude>com/video/videodownloader/lava/activitys/BottomNavigationIcon.java</exclude>" pom.xml; then
  echo "The launcher (activitys.BottomNavigationIcon) is not in the build yet."
  exit 1
fi
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
