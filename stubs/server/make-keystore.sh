#!/bin/sh
# Stand-in support: makes the key store of the local web API stand-in (stubserver.WebApiStandIn),
# a self-signed key pair whose SAN names every host the server answers for (the names in
# stubs/hosts). The same file serves as the server's key store and as the test JVM's trust store.
# Usage: make-keystore.sh <out.jks> <password>
set -e
out="$1"
pass="$2"
if [ -z "$out" ] || [ -z "$pass" ]; then
    echo "usage: $0 <out.jks> <password>" >&2
    exit 2
fi
hosts="api.dailymotion.com www.dailymotion.com proxy-01.dailymotion.com s1.dmcdn.net player.vimeo.com vod-progressive.akamaized.net i.vimeocdn.com video-api.example video.twimg.com pbs.twimg.com www.instagram.com scontent.cdninstagram.com video.xx.fbcdn.net localhost"
san=""
for h in $hosts; do
    san="${san:+$san,}dns:$h"
done
mkdir -p "$(dirname "$out")"
rm -f "$out"
keytool -genkeypair -noprompt -alias webapistandin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=web-api-stand-in" -ext "SAN=$san" \
    -keystore "$out" -storepass "$pass" -keypass "$pass"
