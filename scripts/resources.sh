#!/usr/bin/env bash
# Links the app's and the AARs' resources with Debian's aapt into the apk Robolectric loads,
# writes the AARs' R classes, puts the AARs' classes on the class path (target/classes) and
# tells Robolectric where everything is. Run by Maven in generate-sources, after the AARs are
# copied into target/aar-files.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=target
framework=/usr/share/android-framework-res/framework-res.apk

# aapt v1 can't read three things in the AARs' res/values: fix copies of them.
rm -rf "$out/aar" "$out/aar-res" "$out/generated-sources/r"
for file in "$out"/aar-files/*.aar; do
  dir="$out/aar/$(basename "$file" .aar)"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$top/$file")
done
mkdir -p "$out/aar-res" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=()
for aar in "$out"/aar/*/; do
  name=$(basename "$aar")
  if [ -d "$aar/res" ]; then
    cp -r "$aar/res" "$out/aar-res/$name"
    for f in "$out/aar-res/$name"/values*/*.xml; do
      [ -f "$f" ] || continue
      sed -E -i \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' "$f"
    done
    res_args+=(-S "$out/aar-res/$name")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  # The AARs' classes join the app's on the class path.
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out/classes" && jar xf "$top/$jar")
  done
done
rm -rf "$out/classes/META-INF"

# android:lStar (core 1.9.0) is missing from Debian's framework-res: a tiny "android" package
# declares it at the id android-all gives it.
lstar="$out/lstar"
mkdir -p "$lstar/res/values"
cat > "$lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$lstar/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$lstar/AndroidManifest.xml" -S "$lstar/res" -F "$lstar/lstar.apk"

# Debian's framework-res predates the microphone service type; Robolectric reads the real manifest.
mkdir -p "$out/aapt-manifest"
sed 's/ android:foregroundServiceType="microphone"//' src/main/AndroidManifest.xml > "$out/aapt-manifest/AndroidManifest.xml"
# Each resource the app defines keeps the id the committed R.java gives it.
pins="$out/aar-res/app-ids/values"
mkdir -p "$pins"
{
  echo '<resources>'
  { grep -ohE '<(color|string|dimen|style) name="[^"]+"' src/main/res/values*/*.xml | sed -E 's/<([a-z]+) name="([^"]+)"/\1 \2/'
    for f in src/main/res/*/*; do
      t=$(basename "$(dirname "$f")"); t=${t%%-*}
      [ "$t" = values ] || { n=$(basename "$f"); echo "$t ${n%%.*}"; }
    done
    grep -ohE '@\+id/[A-Za-z0-9_]+' src/main/res/layout*/*.xml | sed 's#@+id/#id #'
  } | sort -u | while read -r type name; do
    id=$(awk -v t="$type" -v n="${name//./_}" '
      /static final class/ { cls = $5 }
      cls == t && $5 == n { gsub(";", "", $7); print $7 }' src/main/java/com/example/dimpogps/R.java)
    [ -n "$id" ] || continue
    [ "$type" = id ] && echo "    <item type=\"id\" name=\"$name\"/>"
    printf '    <public type="%s" name="%s" id="0x%x"/>\n' "$type" "$name" "$id"
  done
  echo '</resources>'
} > "$pins/public.xml"
res_args+=(-S "$out/aar-res/app-ids")

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$out/aapt-manifest/AndroidManifest.xml" "${res_args[@]}" -A src/main/assets \
  -I "$framework" -I "$lstar/lstar.apk" \
  --extra-packages "$extra" \
  -m -J "$out/generated-sources/r" -F "$out/resources.ap_" 2> >(grep -v '^ResourceType W' >&2)
# The committed R.java stays the app's R.
rm -f "$out/generated-sources/r/com/example/dimpogps/R.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$top/$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.example.dimpogps
EOF
