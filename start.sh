#!/bin/sh
# Starts the game under Robolectric with the game-service stand-in and makes the Lua calls given
# as arguments, one call each (a PlatformGoatgame function and its arguments), printing every
# reply Lua receives:  ./start.sh "login 1" "likeEmailLogin 2 me@example.com secret"
# The player's "tap <view>" and "type <view id name> <text>" and "code:<e-mail>": see README, Start.
cd "$(dirname "$0")" || exit 1
calls=""
for call in "$@"; do
    calls="$calls$call;"
done
exec mvn -B -q test -Dtest=LuaStart -Dlua.calls="$calls"
