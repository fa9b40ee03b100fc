#!/usr/bin/env bash
# The backend stand-in's TLS key and the trust store that holds its certificate (see README), and
# the key that the app installed on the test phone is signed with (app-signing.p12, alias app).
#   $1 = hosts file (stubs/backend/hosts): every name in it goes into the certificate
#   $2 = output folder (on the test class path): server.p12 (the stand-in's key), truststore.p12
# Made once per build folder, again when the hosts file is newer; the pom gives truststore.p12 to the
# test JVM (javax.net.ssl.trustStore).
set -euo pipefail

HOSTS=$1
OUT=$2
[ "$OUT/truststore.p12" -nt "$HOSTS" ] && exit 0
mkdir -p "$OUT"
rm -f "$OUT/server.p12" "$OUT/server.pem" "$OUT/app-signing.p12"
keytool -genkeypair -noprompt -keystore "$OUT/app-signing.p12" -storetype PKCS12 -storepass standin \
  -alias app -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=my.game.sntat"
san=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$HOSTS")
keytool -genkeypair -noprompt -keystore "$OUT/server.p12" -storetype PKCS12 -storepass standin \
  -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" -ext "SAN=$san"
keytool -exportcert -rfc -keystore "$OUT/server.p12" -storepass standin -alias backend -file "$OUT/server.pem"
keytool -importcert -noprompt -keystore "$OUT/truststore.p12.tmp" -storetype PKCS12 -storepass standin \
  -alias backend -file "$OUT/server.pem"
rm -f "$OUT/server.pem"
mv "$OUT/truststore.p12.tmp" "$OUT/truststore.p12"
