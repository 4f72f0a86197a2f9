#!/usr/bin/env bash
# Unpacks every AAR that Maven copied into target/aars: its classes go into target/classes-aar and
# from there into target/classes (Maven puts no AAR on a class path), its res/ and package name are kept for build/aapt.sh.
set -eu
cd "$(dirname "$0")/.."
mkdir -p target/classes target/classes-aar
for a in target/aars/*.aar; do
  n=$(basename "$a" .aar); d=target/aars/$n
  [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  if [ "$n" = monitor ]; then cp "$d/classes.jar" target/aars/monitor.jar; continue; fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes-aar -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d target/classes-aar -x 'META-INF/*'; done
done
cp -r target/classes-aar/. target/classes/
