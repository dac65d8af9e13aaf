#!/usr/bin/env bash
# Run by Maven (generate-sources) with the build folder: unpacks the AARs that Maven copied to
# aars/main and aars/test, puts their classes on the main and test class paths, and links the
# app's and the libraries' resources with Debian's aapt into R.java (the app's R in
# com.obranex.defaultapps.pro, plus one R per library package) and the resources apk that
# Robolectric loads.
set -euo pipefail
target=$1
cd "$(dirname "$0")"

unpack() { # $1: folder of AARs, $2: where their classes go
    for aar in "$target/aars/$1"/*.aar; do
        dir=$target/aar/$1/$(basename "$aar" .aar)
        mkdir -p "$dir" "$2"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
    done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

res=() packages=()
for dir in "$target"/aar/main/*/; do
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    # A library whose R.txt names resources reads them through an R class of its own package.
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --custom-package com.obranex.defaultapps.pro --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
