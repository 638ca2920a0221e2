#!/usr/bin/env bash
# Starts the community server stand-in on a free local port, then the game in MicroEmulator's
# window (a 240x320 screen, the size the game draws for); the server stops when the emulator
# ends. Without a display: xvfb-run ./run.sh
set -e
cd "$(dirname "$0")"
JAR=target/frog-lilypad-1.0.jar
if [ ! -d target/lib ] || [ ! -f "$JAR" ]; then
	mvn -q -B -DskipTests package
fi
PORT=$(python3 -c 'import socket;s=socket.socket();s.bind(("127.0.0.1",0));print(s.getsockname()[1])')
java stubs/CommunityServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT INT TERM
java -Dcommunity.url="http://127.0.0.1:$PORT/" -cp "target/lib/*:$JAR" \
	org.microemu.app.Main --resizableDevice 240 320 --appclassloader system GameMidlet
