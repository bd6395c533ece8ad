#!/bin/bash
# Run by the pom (generate-sources) from the project root: unpacks the AARs that Maven copied to
# target/aar, puts their classes on the class paths (test AARs on the test one only), then has
# Debian's aapt make R and the resource package that Robolectric reads.
set -e
t=target
res=()
pkgs=()
for kind in main test; do
    dest=$t/classes
    [ $kind = test ] && dest=$t/test-classes
    mkdir -p $dest
    for aar in $(find $t/aar/$kind -name '*.aar' | sort); do
        # Two AARs are both named runtime-1.1.1.aar: the repository path keeps them apart.
        d=$t/aar-x/$(echo "${aar#$t/aar/}" | tr / _)
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $dest
        done
        [ $kind = test ] && continue
        [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J $t/generated-sources/r -F $t/resources.ap_
