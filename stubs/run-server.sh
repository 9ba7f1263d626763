#!/bin/sh
# Runs the stand-in for the SDK's servers (stubs/server-java, com.galrania.stub.StubServer) on its own,
# in the foreground, on port 443 of the loopback address (root needed for 443; -Dstub.port=8443 moves it,
# but the SDK's built-in URLs only reach 443). Build first: `mvn -B test-compile` at the project root.
# Ctrl-C stops it. If a copy already serves the port, it says so and exits.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/stub-server
if [ ! -s target/stub-server/classpath.txt ] || [ pom.xml -nt target/stub-server/classpath.txt ]; then
  mvn -B -q ${MVN_OFFLINE:+-o} dependency:build-classpath -Dmdep.includeScope=test \
      -Dmdep.outputFile=target/stub-server/classpath.txt >/dev/null
fi
exec java ${STUB_JAVA_OPTS} -cp "target/test-classes:target/classes:$(cat target/stub-server/classpath.txt)" \
  com.galrania.stub.StubServer "$@"
