#!/usr/bin/env bash
# Starts the IM host stand-in (Debian's prosody, package "prosody") on 127.0.0.1:5222 with
# stubs/xmpp/prosody.cfg.lua, in the background, and waits until it takes connections.
set -euo pipefail
cd "$(dirname "$0")"
command -v prosody >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null; }
# its data folder: one per network namespace (prosody.cfg.lua names it alike)
DATA=/tmp/pengpeng-xmpp/$(readlink /proc/self/ns/net | tr -dc 0-9)
mkdir -p "$DATA"
AS=""
# prosody refuses to run as root: as root it runs as Debian's "prosody" user
if [ "$(id -u)" = 0 ]; then chown prosody:prosody /tmp/pengpeng-xmpp "$DATA"; AS="runuser -u prosody --"; fi
(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
$AS prosody --config "$PWD/prosody.cfg.lua" -D </dev/null >/dev/null 2>&1
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.2; done
echo "prosody did not start; see $DATA/prosody.log" >&2; exit 1
