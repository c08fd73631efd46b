#!/usr/bin/env bash
# Makes R (the app's com.brabetia.abh.R and each library's own R) and the resources apk with
# Debian's aapt, from src/main/res and the res of the unpacked AARs, and writes the
# test_config.properties through which Robolectric loads them.
# Usage: aapt.sh ROOT TARGET AARS
set -euo pipefail
root=$1 target=$2 aars=$3
framework=/usr/share/android-framework-res/framework-res.apk
libres="$target/lib-res"
rm -rf "$libres" "$target/generated-sources/r"
mkdir -p "$libres" "$target/generated-sources/r" "$target/classes/com/android/tools"

args=() packages=()
for dir in "$aars"/*/; do
    name=$(basename "$dir")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$dir/res" ] || continue
    cp -r "$dir/res" "$libres/$name"
    # three things this aapt (Android 10) can't read in newer library res
    find "$libres/$name" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    find "$libres/$name" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e \
        's#(<declare-styleable\b.*?</declare-styleable>)#my $s=$1; $s=~s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g; $s=~s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; $s#gse'
    find "$libres/$name" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    args+=(-S "$libres/$name")
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    "${assets[@]}" -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.brabetia.abh
PROPS
