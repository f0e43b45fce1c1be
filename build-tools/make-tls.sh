#!/bin/sh
# Makes the stand-in server's certificate, the test JVM's trust store and the hosts file that points
# the names the code uses at this machine. Usage: make-tls.sh <target dir>
set -e
tls="$1/tls"; keytool="$JAVA_HOME_KEYTOOL"
[ -n "$keytool" ] || keytool=keytool
rm -rf "$tls"; mkdir -p "$tls"
"$keytool" -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -storepass changeit -keystore "$tls/server.p12" >/dev/null 2>&1
"$keytool" -exportcert -rfc -alias localhost -storetype PKCS12 -storepass changeit -keystore "$tls/server.p12" -file "$tls/server.crt" >/dev/null 2>&1
"$keytool" -importcert -noprompt -alias localhost -file "$tls/server.crt" -storetype PKCS12 -storepass changeit \
  -keystore "$tls/truststore.p12" >/dev/null 2>&1
printf '127.0.0.1 localhost\n127.0.0.1 bi-collect.example\n' > "$tls/hosts"
