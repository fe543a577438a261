#!/bin/bash
# Build step run by Maven in generate-sources: makes the Android libraries (AARs) usable in a plain
# Maven build and builds the app's resources and R classes with Debian's aapt.
# Arguments: the build directory, framework-res.apk, the jetifier processor's class path.
set -e
out=$1
framework=$2
jetifier=$3
libs=$out/aar-libs

# Each AAR once: libraries on the old support library (and not on androidx) are jetified first,
# then the classes go where Maven's class paths already look (test-only ones to test-classes).
if [ ! -f "$libs/.done" ]; then
	rm -rf "$libs"
	mkdir -p "$libs" "$out/classes" "$out/test-classes"
	for aar in "$out"/aars/*.aar; do
		name=$(basename "$aar" .aar)
		dir=$libs/$name
		unzip -qo "$aar" -d "$dir"
		if { unzip -p "$dir/classes.jar" | grep -qa 'android/support/'; } && ! { unzip -p "$dir/classes.jar" | grep -qa 'androidx/'; }; then
			java -cp "$jetifier" build/Jetify.java "$aar" "$libs/$name-jetified.aar"
			rm -rf "$dir"
			unzip -qo "$libs/$name-jetified.aar" -d "$dir"
		fi
		case "$name" in
			androidx.test.*) dest=$out/test-classes ;;
			*) dest=$out/classes ;;
		esac
		# unzip says 11 when a jar holds nothing but META-INF
		for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
			[ ! -f "$jar" ] || unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]
		done
	done
	touch "$libs/.done"
fi

# aapt: the app's resources first, then each library's, with R for the app and every library package.
res_args=(-S src/main/res)
packages=()
for dir in "$libs"/*/; do
	case "$(basename "$dir")" in androidx.test.*) continue ;; esac
	[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
	packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -I "$framework" -M src/main/AndroidManifest.xml \
	"${res_args[@]}" -A src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J "$out/generated-sources/r" -F "$out/resources.ap_"

# Robolectric loads the app's resources from what aapt made.
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$out/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=sybevan.com.restoallergy
PROPS
