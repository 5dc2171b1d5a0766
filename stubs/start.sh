#!/usr/bin/env bash
# The start: builds (reading no typed lines), then runs the stand-in servers and the app in Robolectric, driven by typed lines.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt < /dev/null
exec java -cp "target/classes:target/test-classes:target/aar/monitor/classes.jar:$(cat target/cp.txt)" \
	-Drobolectric.usePreinstrumentedJars=false "$@" com.syderio.stub.Launcher
