#!/usr/bin/env bash
# Starts the real Tomcat 7.0.109 (org.apache.tomcat:tomcat:7.0.109:tar.gz from Maven Central; not a
# stand-in) with JMX remote, no auth and no SSL, on the loopback port SUT.JMX.port of
# dataLogger.properties. Run from the project root: stubs/tomcat.sh (foreground; stop it with
# Ctrl-C or, from another shell, stubs/tomcat.sh stop).
set -euo pipefail
cd "$(dirname "$0")/.."
port=$(sed -n 's/^SUT\.JMX\.port=//p' dataLogger.properties)
home=target/tomcat/apache-tomcat-7.0.109
if [ ! -d "$home" ]; then
  mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:unpack \
    -Dartifact=org.apache.tomcat:tomcat:7.0.109:tar.gz -DoutputDirectory=target/tomcat
fi
export CATALINA_OPTS="-Dcom.sun.management.jmxremote.port=$port -Dcom.sun.management.jmxremote.rmi.port=$port \
 -Dcom.sun.management.jmxremote.host=127.0.0.1 -Djava.rmi.server.hostname=127.0.0.1 \
 -Dcom.sun.management.jmxremote.authenticate=false -Dcom.sun.management.jmxremote.ssl=false"
exec sh "$home/bin/catalina.sh" "${1:-run}"
