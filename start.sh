#!/usr/bin/env bash
# Starts the servers the app needs, opens the launcher in its host (Robolectric), prints what its
# screen shows and what each button opens, then stops the servers.
cd "$(dirname "$0")"
./servers.sh start || { ./servers.sh stop; exit 1; }
trap './servers.sh stop' EXIT
mvn -B -q test -Dtest=MainActivityTest
