#!/usr/bin/env bash
# Explodes the AAR dependencies copied by maven-dependency-plugin and runs Debian's aapt.
#   $1 = project basedir, $2 = build dir (target), $3 = framework-res.apk for aapt -I
# Produces:
#   target/classes/             classes of compile/provided/runtime-scope AARs (classes.jar + libs/*.jar)
#   target/test-classes/        classes of test-scope AARs (androidx.test:monitor, ...)
#   target/generated-sources/r  R.java for the app package and for every AAR package that uses an R class
#   target/resources.ap_        binary resources + binary manifest (Robolectric: android_resource_apk)
set -euo pipefail

BASE=$1
OUT=$2
FW=$3
AARS=$OUT/aars                      # filled by maven-dependency-plugin copy-dependencies
WORK=$OUT/aar-exploded
COMPAT=$OUT/aapt-compat-res         # generated res: stand-ins for newer framework attrs, pre-declared ids
GEN=$OUT/generated-sources/r
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "android-prep: aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-prep: $FW not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$WORK" "$GEN" "$COMPAT"
mkdir -p "$WORK" "$GEN" "$OUT/classes" "$OUT/test-classes"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
res_dirs=()
asset_dirs=()
pkgs=()

shopt -s nullglob
# --- 1. explode every AAR -------------------------------------------------------------------
for scope_dir in "$AARS"/*/; do
  scope=$(basename "$scope_dir")
  dest=$OUT/classes
  if [ "$scope" = test ]; then dest=$OUT/test-classes; fi
  for aar in "$scope_dir"*.aar; do
    name=$(basename "$aar" .aar)
    d=$WORK/$name
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then
      pkgs+=("$pkg")
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_dirs+=("$d/res")
    fi
    if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then
      asset_dirs+=("$d/assets")
    fi
  done
done

# a module-info.class in target/classes would switch javac/surefire to the module path
for dest in "$OUT/classes" "$OUT/test-classes"; do
  rm -rf "$dest/module-info.class" "$dest/META-INF/MANIFEST.MF"
  rm -f "$dest"/META-INF/versions/*/module-info.class
done

# --- 2. make library res digestible for aapt v1 + API 29 framework -------------------------
if [ ${#res_dirs[@]} -gt 0 ]; then
  # AAPT2-only shorthands: <id name="x"/>          -> <item type="id" name="x"/>
  #                        <dimen name="x">30%</dimen> -> <item type="dimen" name="x">30%</item>
  find "${res_dirs[@]}" -path '*/values*/*.xml' -exec sed -E -i \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +

  # aapt v1 will not let a library (re)declare the format of a framework attr in a declare-styleable:
  #   <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>
  find "${res_dirs[@]}" -path '*/values*/*.xml' -exec perl -pi -e '
    s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
    s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g;' {} +

  # AAPT2 resource macros (material 1.6+): <macro name="m">value</macro>, used as @macro/m.
  # aapt2 inlines them at compile time; do the same and drop the definitions.
  macros=$OUT/aapt-macros.txt
  find "${res_dirs[@]}" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -ne \
    'print "$1\t$2\n" while m#<macro\s+name="([^"]+)"\s*>(.*?)</macro>#g' > "$macros"
  if [ -s "$macros" ]; then
    { grep -rlZ --include='*.xml' -e '@macro/' -e '<macro' "${res_dirs[@]}" || true; } | \
      MACROS=$macros xargs -0 -r perl -0777 -pi -e '
        BEGIN { local $/ = "\n"; open my $f, "<", $ENV{MACROS} or die; while (<$f>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
        s#[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?##gs;
        for my $i (1..5) { s#\@macro/([A-Za-z0-9_.]+)#exists $m{$1} ? $m{$1} : "\@macro/$1"#ge }'
    echo "android-prep: inlined $(wc -l < "$macros") aapt2 <macro> definitions"
  fi

  # framework resources that framework-res.apk (API 29) lacks: attrs (android:lStar, API 31) and
  # colors (@android:color/system_accent1_500, API 31+) used by newer libraries, mostly in -v31+ folders
  known=$OUT/aapt-framework-public.txt
  aapt dump resources "$FW" | perl -ne \
    'print "$1\n" if m#spec resource 0x01\w+ android:(\w+/[\w.]+): flags=0x(\w+)# && (hex($2) & 0x40000000)' \
    | sort -u > "$known"
  used_attrs=$(grep -rhoE '(android:[A-Za-z0-9_]+=|name="android:[A-Za-z0-9_]+"|\?android:(attr/)?[A-Za-z0-9_]+)' "${res_dirs[@]}" \
                 | sed -E 's/.*android:(attr\/)?//; s/[="]//g; s#^#attr/#' | sort -u || true)
  missing=$(comm -23 <(printf '%s\n' "$used_attrs") "$known" | sed 's#^attr/##' | grep -v '^$' || true)
  used_refs=$(grep -rhoE '@android:[a-z]+/[A-Za-z0-9_.]+' "${res_dirs[@]}" | sed 's/^@android://' | sort -u || true)
  missing_refs=$(comm -23 <(printf '%s\n' "$used_refs") "$known" | grep -v '^attr/' | grep -v '^$' || true)
  missing_colors=$(printf '%s\n' "$missing_refs" | sed -n 's#^color/##p')
  other=$(printf '%s\n' "$missing_refs" | grep -v '^color/' || true)
  if [ -n "$other" ]; then
    echo "android-prep: WARNING framework resources unknown to $(basename "$FW"): $(echo $other)" >&2
  fi
  if [ -n "$missing_colors" ]; then
    alt=$(echo $missing_colors | tr ' ' '|')
    { grep -rlZE --include='*.xml' "@android:color/($alt)" "${res_dirs[@]}" || true; } | \
      xargs -0 -r perl -pi -e "s#\\@android:color/(?:$alt)\\b#\\@android:color/black#g"
    echo "android-prep: $(echo $missing_colors | wc -w) framework colors newer than $(basename "$FW") -> @android:color/black"
  fi
  if [ -n "$missing" ]; then
    mkdir -p "$COMPAT/values"
    {
      echo '<?xml version="1.0" encoding="utf-8"?>'
      echo '<resources>'
      for a in $missing; do
        echo "  <attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
      done
      echo '</resources>'
    } > "$COMPAT/values/aapt_compat_attrs.xml"
    alt=$(echo $missing | tr ' ' '|')
    # <declare-styleable><attr name="android:X"/> -> local attr android_X: the library's
    #   R.styleable.<Name>_android_X field keeps its name (its value then comes only from app:android_X)
    # <item name="android:X">..</item> in styles   -> dropped
    # android:X="..." on an element                -> dropped
    # ?android:attr/X                               -> ?attr/android_X
    { grep -rlZE --include='*.xml' "android:(attr/)?($alt)\b" "${res_dirs[@]}" || true; } | xargs -0 -r perl -0777 -pi -e "
      s#<attr name=\"android:($alt)\"\\s*/>#<attr name=\"android_\\1\"/>#g;
      s#<item name=\"android:(?:$alt)\"[^>]*>.*?</item>\\s*##gs;
      s#<item name=\"android:(?:$alt)\"[^>]*/>\\s*##g;
      s#\\s+android:(?:$alt)=\"[^\"]*\"##g;
      s#\\?android:(?:attr/)?($alt)\\b#?attr/android_\\1#g;
    "
    echo "android-prep: framework attrs newer than $(basename "$FW") -> local attrs: $(echo $missing)"
  fi

  # aapt v1 fails on a forward reference @id/x to an id that a later element creates with @+id/x
  # (material layouts): declare every @+id of the libraries up front
  ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "${res_dirs[@]}" | sed 's#@+id/##' | sort -u || true)
  if [ -n "$ids" ]; then
    mkdir -p "$COMPAT/values"
    {
      echo '<?xml version="1.0" encoding="utf-8"?>'
      echo '<resources>'
      printf '  <item type="id" name="%s"/>\n' $ids
      echo '</resources>'
    } > "$COMPAT/values/aapt_compat_ids.xml"
  fi
  if [ -d "$COMPAT" ]; then res_dirs+=("$COMPAT"); fi
fi

# --- 3. aapt: R.java (app + the library packages that use one) and the resources apk ----------
# An R class is needed for a library package only if some class (or an app source) refers to it:
# generating all of them costs compile time (each R holds every resource id of the app).
refs=$( { grep -rhoaE --include='*.class' '[A-Za-z0-9_/$]+/R\$[A-Za-z]+' "$OUT/classes" "$OUT/test-classes" \
            | sed 's#/R\$.*##' | tr / . ;
          grep -rhoE --include='*.java' --include='*.kt' '([a-z][a-z0-9_]*\.)+R\.[a-z]+' "$BASE/src" \
            | sed -E 's/\.R\.[a-z]+$//' ; } | sort -u || true)
need=()
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  # class-file strings can carry stray bytes in front (constant-pool length, "L" of a descriptor)
  if grep -qE "^.{0,2}${pkg//./\\.}\$" <<< "$refs"; then need+=("$pkg"); fi
done
extra=$(printf '%s\n' "${need[@]}" | paste -sd: -)
args=()
if [ -d "$BASE/src/main/res" ]; then args+=(-S "$BASE/src/main/res"); fi   # first -S wins
for r in "${res_dirs[@]}"; do args+=(-S "$r"); done
if [ -d "$BASE/src/main/assets" ]; then args+=(-A "$BASE/src/main/assets"); fi
for a in "${asset_dirs[@]}"; do args+=(-A "$a"); done
if [ -n "$extra" ]; then args+=(--extra-packages "$extra"); fi

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FW" \
  "${args[@]}" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

# copy-dependencies fills $AARS again on every build: removing it keeps AARs of versions no longer
# in the POM from being exploded next time (classes already in target/classes stay: mvn clean after
# changing dependencies)
rm -rf "$AARS"
echo "android-prep: $(ls "$WORK" | wc -l) AARs; R classes for $app_pkg and ${#need[@]} of $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library packages; $OUT/resources.ap_"
