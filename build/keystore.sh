#!/usr/bin/env bash
# Makes the backend stand-in's TLS key (target/stub-keystore.p12) for every host in stubs/hosts.
set -euo pipefail
cd "$(dirname "$0")/.."
KS=target/stub-keystore.p12
[ -f "$KS" ] && [ "$KS" -nt stubs/hosts ] && exit 0
rm -f "$KS"
mkdir -p target
san="dns:localhost,ip:127.0.0.1$(awk '!/^#/ && NF>1 {printf ",dns:%s", $2}' stubs/hosts)"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
  -ext "SAN=$san" -keystore "$KS" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
