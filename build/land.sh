#!/usr/bin/env bash
# The landing of the web, which compiles only as a whole and with its .kt files (refit's fit sees
# no out-of-build Kotlin, so it can't take these files in). Compiles the out-of-build .kt files
# with every Java source visible (as the kotlin plugin will), then every Java source (src/main/java,
# pending/, stubs/, R) once, with those classes on the path. With no error it lands everything at
# once: every Java and .kt line leaves build/out-of-build.txt (comments, R$ files and a copy kept
# under a "stands twice" comment stay), pending/src/main/java moves into src/main/java (a written
# twin replaces its file), the pending tests and robolectric.properties into src/test. With errors
# it changes nothing and lists them by file (target/land/byfile).
# Run after `mvn -q -B -o generate-sources && bash build/refit.sh`; then `mvn -q -B -o test`.
set -eu
cd "$(dirname "$0")/.."
d=target/land; rm -rf $d; mkdir -p $d/kt $d/classes
oob=build/out-of-build.txt
# the lines that stay: R$ files and the line after a "stands twice" comment
awk 'tw && !/^#/ && NF { print; tw=0; next } /^#/ { tw = tolower($0) ~ /stands? twice/; next } /R\$[a-z]+\.java$/ { print }' $oob \
  | sed 's/[[:space:]]*$//' > $d/keep
pend=pending/src/main/java
(cd $pend && find . -name '*.java' | sed 's|^\./||') | sort > $d/pending
(cd src/main/java && find . -name '*.java' | sed 's|^\./||') | sort | grep -vxF -f $d/keep | grep -vxF -f $d/pending \
  | sed 's|^|src/main/java/|' > $d/java
sed "s|^|$pend/|" $d/pending >> $d/java
find stubs target/generated-sources/r -name '*.java' >> $d/java
cp="$(cat target/cp.txt):target/classes-aar"
R=~/.m2/repository; kv=$(sed -n 's|.*<kotlin.version>\(.*\)</kotlin.version>.*|\1|p' pom.xml)
kcp=$(ls $R/org/jetbrains/kotlin/kotlin-compiler-embeddable/$kv/*.jar $R/org/jetbrains/kotlin/kotlin-stdlib/$kv/kotlin-stdlib-$kv.jar \
  $R/org/jetbrains/kotlin/kotlin-script-runtime/$kv/*.jar $R/org/jetbrains/kotlin/kotlin-reflect/1.6.10/*.jar \
  $R/org/jetbrains/kotlin/kotlin-daemon-embeddable/$kv/*.jar $R/org/jetbrains/intellij/deps/trove4j/1.0.20200330/*.jar \
  $R/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/*.jar $R/org/jetbrains/annotations/13.0/*.jar | tr '\n' ':')
find src/main/java stubs -name '*.kt' > $d/kt.txt
java -Xmx3g -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -d $d/kt \
  -cp "$cp" $(cat $d/kt.txt) @<(cat $d/java) > $d/kt.log 2>&1 || true
nk=$(grep -c '^[^ ]*: error:\|^error:' $d/kt.log || true)
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -d $d/classes -cp "$cp:$d/kt" @$d/java > $d/log 2>&1 || true
nj=$(grep -c ': error:' $d/log || true)
grep -oE '^[^ :]+\.(java|kt):[0-9]+(:[0-9]+)?: error' $d/log $d/kt.log 2>/dev/null | sed -E 's/^[^:]+://; s/:[0-9]+(:[0-9]+)?: error$//' \
  | sort | uniq -c | sort -rn > $d/byfile || true
echo "land: kotlin errors $nk, javac errors $nj (logs: $d/kt.log, $d/log; by file: $d/byfile)"
[ "$nk" -eq 0 ] && [ "$nj" -eq 0 ] || { head -20 $d/byfile; echo "land: not landed, nothing changed"; exit 1; }
awk 'NR==FNR { keep[$0]=1; next } /^#/ || /^[[:space:]]*$/ { print; next } { l=$0; sub(/[[:space:]]*$/, "", l) } (l in keep)' \
  $d/keep $oob > $d/oob.new
echo "out-of-build: $(grep -vc '^#' $oob) -> $(grep -vc '^#' $d/oob.new) lines"; mv $d/oob.new $oob
mvin() { mkdir -p "$(dirname "$2")"; git mv -f "$1" "$2" 2>/dev/null || mv -f "$1" "$2"; echo "moved in: $2"; }
for p in pending/src/main/java pending/src/test/java pending/src/test/resources; do
  [ -d $p ] || continue
  (cd $p && find . -type f | sed 's|^\./||') | while IFS= read -r f; do mvin "$p/$f" "${p#pending/}/$f"; done
done
echo "land: landed; now run mvn -q -B -o test"
