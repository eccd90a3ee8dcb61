#!/usr/bin/env bash
# Builds the bundles, runs the plain JUnit tests (surefire), then the in-workbench tests under Xvfb.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B install
env -u DISPLAY ./kf32-workbench.sh --test
