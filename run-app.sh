#!/usr/bin/env bash
# Starts the program: the stand-in server and the manifest's launcher Activity under Robolectric.
# Prints what the screen shows and writes app/target/screen.png. Extra args go to Maven, e.g.
#   ./run-app.sh -Dlaunch=.guide.activity.SplashActivity -Dlaunch.seconds=5
cd "$(dirname "$0")" && exec mvn -q -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
