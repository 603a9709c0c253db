#!/usr/bin/env bash
# Starts a stand-in from stubs/ on the class path the build made:
#   bash stubs/run.sh server            the ERP server replacement, on the port of the app's erp_base_url
#   bash stubs/run.sh device [--tablet] the device stand-in: MainActivity under Robolectric, commands on stdin
set -euo pipefail
cd "$(dirname "$0")/.."
what=${1:?server or device}; shift
[ -d target/test-classes/com/qualevia/stubs ] || mvn -q -B test-compile
[ -s target/stubs.classpath ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/stubs.classpath >/dev/null
cp="target/test-classes:target/classes:$(cat target/stubs.classpath)"
case "$what" in
  server) exec java -cp "$cp" com.qualevia.stubs.erp.ErpServerKt "$@" ;;
  device) exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Xmx3g -cp "$cp" com.qualevia.stubs.device.DeviceStandInKt "$@" ;;
  *) echo "usage: stubs/run.sh server|device [--tablet]" >&2; exit 2 ;;
esac
