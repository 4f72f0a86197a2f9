#!/usr/bin/env bash
# Links every source under src/main/java into target/src, except those listed in
# build/out-of-build.txt (the files not yet in the build, one path a line, '#' starts a comment).
set -eu
cd "$(dirname "$0")/.."
rm -rf target/src; mkdir -p target/src
sed -e 's/#.*//' -e 's/[[:space:]]*$//' build/out-of-build.txt | grep -v '^$' | sort -u > target/out-of-build.sorted
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | comm -23 - target/out-of-build.sorted > target/in-build.txt
while IFS= read -r f; do
  mkdir -p "target/src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "target/src/$f"
done < target/in-build.txt
echo "sources: $(wc -l < target/in-build.txt) files in the build, $(wc -l < target/out-of-build.sorted) out"
