#!/usr/bin/env bash
# Maven runs this at generate-sources, after copy-dependencies put the AARs in target/aar-main
# (compile+runtime) and target/aar-all (all scopes). It puts AAR classes.jar (+libs/*.jar) into
# target/classes (test-only AARs: target/test-classes), builds target/assets (src/main/assets,
# src/main/sql/*.sql -> *.db, a Debian TTF under each font name the app loads), links all res with Debian aapt v10 against
# API 29 framework-res into target/resources.ap_, writes R.java for the app and each library
# package, and Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
BASE=${1:?basedir}
PKG=${2:?app package}
T="$BASE/target"
FW=/usr/share/android-framework-res/framework-res.apk
FONT=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf

for tool in aapt sqlite3 unzip; do
  command -v "$tool" >/dev/null || { echo "android-prepare: '$tool' missing (apt-get install -y aapt android-framework-res sqlite3 unzip fonts-dejavu-core)" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "android-prepare: $FW missing (apt-get install -y android-framework-res)" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/assets"

pkg_of() { # package attribute of an (XML text) AndroidManifest.xml
  tr '\n' ' ' < "$1" | grep -o '<manifest[^>]*' | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2
}

RES_ARGS=()
LIBS=()   # "package<TAB>path/to/R.txt" of each library
rm -rf "$T/aar"; mkdir -p "$T/aar"
for f in "$T"/aar-all/*.aar; do
  [ -f "$f" ] || continue
  name=$(basename "$f" .aar); d="$T/aar/$name"
  if [ -f "$T/aar-main/$name.aar" ]; then dest="$T/classes"; else dest="$T/test-classes"; fi
  unzip -qo "$f" -d "$d"
  # AARs are built for aapt2; Debian's aapt (v1) rejects some aapt2-only forms:
  #   <id name="x"/>                         -> "Found tag id where item is expected"
  #   <attr format="..." name="android:x"/>  -> "Attribute "android:x" has already been defined"
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
       s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
       s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)}{$1$2}g;
       s{(<attr\b[^>]*?name="android:[^"]*")\s+format="[^"]*"}{$1}g;' {} +
    # a percentage <dimen> (aapt2 makes it a fraction) -> "Fraction types not allowed"
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g' {} +
    # configurations for API 30+ may name framework resources that API 29 framework-res lacks
    # (material 1.5+: values-v31 -> @android:color/system_neutral1_*): drop them
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    # aapt2 resolves "@id/x" forward references within a file, aapt v1 does not: use "@+id/x"
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{="\@id/}{="\@+id/}g' {} +
  fi
  # keep META-INF: kotlinc finds top-level/extension functions (core-ktx etc.) via META-INF/*.kotlin_module
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ] && [ -s "$d/R.txt" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then LIBS+=("$p"$'\t'"$d/R.txt"); fi
  fi
done

# assets
rm -rf "$T/assets"; mkdir -p "$T/assets/fonts"
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$T/assets/"; fi
for sql in "$BASE"/src/main/sql/*.sql; do
  [ -f "$sql" ] || continue
  db="$T/assets/$(basename "${sql%.sql}").db"
  rm -f "$db"; sqlite3 "$db" < "$sql"
done
# the fonts that the app loads by name, each a copy of a font this machine has
for font in bNazanin bYekan bMitra qalam; do cp "$FONT" "$T/assets/fonts/$font.ttf"; done

rm -rf "$T/generated-sources/r" "$T/r-txt"; mkdir -p "$T/generated-sources/r" "$T/r-txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$T/assets" \
  -I "$FW" \
  -J "$T/generated-sources/r" \
  --output-text-symbols "$T/r-txt" \
  -F "$T/resources.ap_"

# An R class per library package (AAR classes.jar reads <package>.R fields at run time),
# holding only the symbols of that library's R.txt, with the final ids of the app's R.txt.
# (aapt --extra-packages would copy the whole app R into each package: ~100 MB of source.)
printf '%s\n' "${LIBS[@]}" | sort -u | perl -e '
  my ($all, $out) = @ARGV; my %val;
  open(my $fh, "<", $all) or die "$all: $!";
  while (<$fh>) { chomp; my ($jt, $type, $name, $v) = split(/ /, $_, 4); $val{"$type $name"} = [$jt, $v]; }
  my (%pkgs, %gone);
  while (<STDIN>) { chomp; my ($p, $txt) = split /\t/; next unless $txt; push @{$pkgs{$p}}, $txt; }
  for my $p (sort keys %pkgs) {
    my %by;
    for my $txt (@{$pkgs{$p}}) {
      open(my $t, "<", $txt) or die "$txt: $!";
      while (<$t>) { chomp; my (undef, $type, $name) = split / /; next unless defined $name;
        my $e = $val{"$type $name"} or do { $gone{"$type $name"} = 1; next }; $by{$type}{$name} = $e; }
    }
    (my $dir = "$out/$p") =~ s{\.}{/}g; system("mkdir", "-p", $dir);
    open(my $o, ">", "$dir/R.java") or die;
    print $o "package $p;\n\npublic final class R {\n  private R() {}\n";
    for my $type (sort keys %by) {
      print $o "  public static final class $type {\n    private $type() {}\n";
      for my $name (sort keys %{$by{$type}}) { my ($jt, $v) = @{$by{$type}{$name}};
        print $o "    public static final $jt $name = $v;\n"; }
      print $o "  }\n";
    }
    print $o "}\n"; close $o;
  }
  # symbols a library R.txt lists but the linked table lacks (older dependency versions,
  # dropped -v30+ configurations); a real use would show up as NoSuchFieldError
  open(my $g, ">", "$out/../../r-txt/unlinked-symbols.txt") or die; print $g map { "$_\n" } sort keys %gone; close $g;
  ' "$T/r-txt/R.txt" "$T/generated-sources/r"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
echo "android-prepare: $((${#RES_ARGS[@]} / 2)) library res dirs, $(printf '%s\n' "${LIBS[@]}" | cut -f1 | sort -u | wc -l) library R classes"
