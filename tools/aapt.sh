#!/usr/bin/env bash
# Unpacks the AAR libraries, then makes R (for the app and for each library whose code reads its own R)
# and the resource package that Robolectric loads, from the app's, the stand-ins' and the libraries' res/,
# with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
out=${1:-target}
res=(-S src/main/res -S stubs/res) packages=()
for aar in "$out"/aar/*.aar; do
    lib=${aar%.aar}
    [ "$aar" -ot "$lib" ] || { rm -rf "$lib"; unzip -qo "$aar" -d "$lib"; }
    # The support library is there for ARouter's classes only; its res clashes with androidx core's.
    [ -d "$lib/res" ] && [[ $lib != */support-compat-* ]] || continue
    # This aapt refuses a format given again to a platform attribute (ConstraintLayout 2 does so).
    find "$lib/res" -path '*/values*/*.xml' -exec sed -i -E 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g' {} +
    res+=(-S "$lib/res")
    packages+=("$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$out"/generated-sources/r
aapt package -f -m --auto-add-overlay -J "$out"/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$out"/resources.ap_
