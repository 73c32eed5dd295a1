#!/usr/bin/env bash
# The start: builds the game, then runs it on the host (GameHost, under Robolectric), which reads the user's
# touches and keys from standard input, one command a line (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/host.classpath -Dmdep.includeScope=test </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/host.classpath):target/aar/monitor/classes.jar" \
  com.lorlario.mvvdgr.host.GameHost
