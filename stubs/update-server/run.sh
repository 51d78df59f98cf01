#!/bin/sh
# Stand-in for the app's update server: serves the files in this folder over plain HTTP GET on
# 127.0.0.1:8765 (the port in res/values/update.xml) through Python's http.server.
# Put version.txt (a line app=<versionCode>) and app-release.apk here before a check.
cd "$(dirname "$0")" && exec python3 -m http.server 8765 --bind 127.0.0.1
