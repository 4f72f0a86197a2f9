#!/usr/bin/env bash
# Shrinks build/out-of-build.txt to the Java files that still do not compile: runs ../shared/fit
# over every Java source (src/main/java, stubs/, the generated R), keeps listed only those that fit
# drops, and names any file outside the list that does not compile (those must be mended).
# Run `mvn -q -B generate-sources` first (it makes R and target/cp.txt is refreshed here).
set -eu
cd "$(dirname "$0")/.."
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -DincludeScope=compile >/dev/null
rm -rf target/fit-src; mkdir -p target/fit-src
(cd src/main/java && find . -name '*.java' | sed 's|^\./||') | grep -vxF -f <(grep -E '^[^#].*R\$[a-z]+\.java$' build/out-of-build.txt) \
  | while IFS= read -r f; do mkdir -p "target/fit-src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "target/fit-src/$f"; done
# a written class in pending/ that also stands in src/main/java (members that wait on the web) is fitted in its place
[ -d pending/src/main/java ] && (cd pending/src/main/java && find . -name '*.java' | sed 's|^\./||') | while IFS= read -r f; do rm -f "target/fit-src/$f"; done
kt=target/kotlin-classes; rm -rf $kt; mkdir -p $kt
# the classes mvn compiled from the in-build .kt files, so that Java files using them fit
(cd target/classes 2>/dev/null && grep -rl --include='*.class' 'kotlin/Metadata' . | xargs -r cp --parents -t "../../$kt") || true
fit=../shared/fit; [ -x "$fit" ] || fit=/work/shared/fit
pend=; [ -d pending/src/main/java ] && pend=pending/src/main/java
"$fit" -cp "$(cat target/cp.txt):target/classes-aar:$kt" -o target/fit-out.txt target/fit-src stubs target/generated-sources/r $pend > target/fit.log
tail -1 target/fit.log; grep -q '^fit: ' target/fit.log || { echo "refit: fit failed, list unchanged"; exit 1; }
sed -n 's|^target/fit-src/||p' target/fit-out.txt | sort > target/fit-bad.txt
awk 'FILENAME == ARGV[1] { bad[$0]=1; next } /^#/ || /^[[:space:]]*$/ || /\.kt$/ || /R\$[a-z]+\.java$/ || ($0 in bad) { print }' \
  target/fit-bad.txt build/out-of-build.txt > target/oob.new
echo "out-of-build: $(grep -vc '^#' build/out-of-build.txt) -> $(grep -vc '^#' target/oob.new) lines"
mv target/oob.new build/out-of-build.txt
grep -vxF -f <(sed -e 's/#.*//' build/out-of-build.txt | grep -v '^$') target/fit-bad.txt | sed 's/^/NOT COMPILING, not listed: /' || true
# written classes in pending/ that now compile move into src/main/java
if [ -n "$pend" ]; then
  (cd $pend && find . -name '*.java' | sed 's|^\./||') | while IFS= read -r f; do
    grep -qxF "$pend/$f" target/fit-out.txt && continue
    mkdir -p "src/main/java/$(dirname "$f")"; git mv "$pend/$f" "src/main/java/$f" 2>/dev/null || mv "$pend/$f" "src/main/java/$f"; echo "moved in from pending/: $f"
  done
fi
grep -E '^(stubs|target/generated)' target/fit-out.txt | sed 's/^/NOT COMPILING: /' || true
