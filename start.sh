#!/bin/sh
# Starts the backend stand-in, then MainActivity under Robolectric with the server setting
# pointing at it; prints the texts of the first screen and writes target/start-screen.png.
set -e
cd "$(dirname "$0")"
port=${PORT:-7080}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=runtime
java -cp "target/classes:$(cat target/cp.txt)" backend.BackendServer "$port" > target/backend.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q listening target/backend.log; do sleep 0.2; done
mvn -B -q surefire:test -Dtest=StartHost -Dzhs.server="http://127.0.0.1:$port"
