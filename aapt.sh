#!/usr/bin/env bash
# Unpacks the aars that Maven copied, puts their classes on the classpath and makes R with aapt.
# $1: the build directory, $2: Debian's framework-res.apk.
set -e
target=$1
framework=$2
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$target/aar/$name" && mkdir -p "$target/aar/$name"
  (cd "$target/aar/$name" && jar xf "$aar")
  for jar in "$target/aar/$name"/classes.jar "$target/aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
done
rm -rf "$target/classes/META-INF"
for aar in "$target"/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$target/test-aars/$name" && mkdir -p "$target/test-aars/$name"
  (cd "$target/test-aars/$name" && jar xf "$aar" classes.jar && mv classes.jar "../$name.jar")
done
res() { ls -d "$target"/aar/$1-*/res; }
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res -S "$(res appcompat-v7)" -S "$(res library)" -S "$(res facebook-android-sdk)" \
  --extra-packages android.support.v7.appcompat:com.viewpagerindicator:com.facebook.android:com.mercadopago \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
[ -f "$target/resources.ap_" ]
# The certificate the Boleto and store stand-ins show for their real host names, trusted by the tests.
if [ ! -f "$target/stubs-trust.jks" ]; then
  keytool -genkeypair -keystore "$target/stubs-key.jks" -storepass changeit -keypass changeit -alias stubs \
    -keyalg RSA -dname CN=www.boletobancario.com -validity 3650 \
    -ext SAN=dns:www.boletobancario.com,dns:loja.example,dns:ws.example,dns:shop.example,dns:ws.shop.example,dns:ws.store.example,dns:soap.store.example >/dev/null 2>&1
  keytool -exportcert -keystore "$target/stubs-key.jks" -storepass changeit -alias stubs -file "$target/stubs.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$target/stubs-trust.jks" -storepass changeit -alias stubs \
    -file "$target/stubs.cer" >/dev/null 2>&1
fi
