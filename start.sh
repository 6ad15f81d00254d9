#!/bin/sh
# Starts the backend stand-in and launches the app under Robolectric (README: "Start").
#   ./start.sh [activity] [key=value ...]   the launcher activity, or the named one with string extras
#   ./start.sh backend [port]               the backend stand-in alone
#   JAVA_OPTS=-Dlornevel.edition=school ./start.sh ...   the school edition (default: the market one)
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/test-classes:target/classes:$(cat target/classpath.txt)"
if [ "$1" = backend ]; then
    exec java -Duser.timezone=Asia/Shanghai -cp "$CP" backend.BackendServer "${2:-8080}"
fi
exec java $JAVA_OPTS -Duser.timezone=Asia/Shanghai -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote --add-opens=java.base/java.io=ALL-UNNAMED \
    -cp "$CP" host.AppHost "$@"
