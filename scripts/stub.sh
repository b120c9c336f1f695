#!/usr/bin/env bash
# Starts the tracker server's stand-in (stubs/server) and the settings that point tracker.example
# at it: a hosts file and a trust store for its keytool-made certificate, both in target/stub and
# handed to the test JVM. Argument: "setup" to make those files only, or the class path that holds
# gson to make them if missing and start the stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/stub
mkdir -p "$dir"
if [ ! -f "$dir/truststore.p12" ]; then
  rm -f "$dir/server.p12" "$dir/server.cer"
  keytool -genkeypair -alias tracker -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=tracker.example -ext SAN=dns:tracker.example \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias tracker -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer"
  keytool -importcert -noprompt -alias tracker -file "$dir/server.cer" \
    -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit
fi
echo "$(getent ahostsv4 localhost | awk 'NR == 1 { print $1 }') tracker.example" > "$dir/hosts"
[ "$1" = setup ] && exit 0
exec java -cp "$1" stubs/server/TrackerServer.java "$dir/server.p12" changeit
