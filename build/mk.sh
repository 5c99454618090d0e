#!/usr/bin/env bash
# Lead's build: refresh the excludes from build/included.txt and the resource gaps, then Maven.
cd "$(dirname "$0")/.." && python3 build/set-excludes.py && python3 build/tools/resgaps.py && python3 build/tools/manifest.py && mvn -q "$@"
