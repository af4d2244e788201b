#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes beside the app's, runs Debian's aapt over the app's res and the AARs' res to make R and
# the compiled resources that Robolectric reads, and makes the stub server's hosts file and key.
# Argument: the address that the app's host names point at (the stub server listens there).
set -euo pipefail
cd "$(dirname "$0")/.."
ip=${1:-127.0.0.1}
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar $t/test-config/com/android/tools $t/stub

res=() packages=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" ${assets[@]+"${assets[@]}"} \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -F $t/resources.ap_

cat > $t/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.draverio.ezanvaktiproplus
PROPS

# The stub server (stubs/server) answers for every host the app names, on this machine.
grep -v '^#' stubs/hosts.txt | sed "/^$/d; s/^/$ip /" > $t/stub/hosts
if [ ! -f $t/stub/key.p12 ] || [ stubs/hosts.txt -nt $t/stub/key.p12 ]; then
  rm -f $t/stub/key.p12 $t/stub/trust.p12 $t/stub/stub.crt
  san=$(grep -v '^#' stubs/hosts.txt | sed '/^$/d; s/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$san" -keystore $t/stub/key.p12 -storetype PKCS12 -storepass stubstub -keypass stubstub >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore $t/stub/key.p12 -storepass stubstub -file $t/stub/stub.crt >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file $t/stub/stub.crt -keystore $t/stub/trust.p12 \
    -storetype PKCS12 -storepass stubstub >/dev/null 2>&1
fi
