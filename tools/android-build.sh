#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in
# target/aars, runs Debian's aapt over src/main/res and the AARs' res (R.java and the resource
# apk), tells Robolectric where they are, and makes the game-service stand-in's keystore, the
# truststore and the hosts file that point the SDK's host names at 127.0.0.1.
set -euo pipefail
base="$1"; pkg="$2"; pw="$3"
t="$base/target"; un="$t/aar-unpacked"
rm -rf "$un" "$t/generated-sources/aapt"
mkdir -p "$un" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
res=(); extra=()
for scope in main test; do
  out="$t/classes"; [ "$scope" = test ] && out="$t/test-classes"
  for aar in "$t/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); d="$un/$scope/$name"
    [ "$scope" = test ] && [ -d "$un/main/$name" ] && continue
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
      res+=(-S "$d/res")
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay "${assets[@]}" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
-I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${extra[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
P
hosts=(api sdk pay login user games msgservice customer apisandbox sdksandbox gamessandbox customersandbox)
: > "$t/hosts"; san=""
for h in "${hosts[@]}"; do echo "127.0.0.1 $h.gameservice.example" >> "$t/hosts"; san="$san,dns:$h.gameservice.example"; done
if [ ! -f "$t/gameservice.jks" ]; then
  keytool -genkeypair -alias gameservice -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=gameservice.example" \
    -ext "SAN=${san#,}" -keystore "$t/gameservice.jks" -storepass "$pw" -keypass "$pw" -noprompt >/dev/null 2>&1
  keytool -exportcert -rfc -alias gameservice -keystore "$t/gameservice.jks" -storepass "$pw" -file "$t/gameservice.crt" >/dev/null 2>&1
  keytool -importcert -alias gameservice -file "$t/gameservice.crt" -keystore "$t/truststore.jks" -storepass "$pw" -noprompt >/dev/null 2>&1
fi
