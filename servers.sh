# Starts (servers.sh start) or stops (servers.sh stop) the servers the app needs, from the project's
# root: Debian's prosody (the chat's XMPP server) and the API stand-in on 127.0.0.1:80. Logs and pids in .run/.
cd "$(dirname "$0")"
case "$1" in
start)
	mkdir -p .run/prosody
	prosody -F --config server/prosody.cfg.lua > .run/prosody.out 2>&1 &
	echo $! > .run/prosody.pid
	java stubs/lawservice/ApiStandIn.java 80 > .run/api-stand-in.log 2>&1 &
	echo $! > .run/api-stand-in.pid
	for i in $(seq 60); do
		grep -q listening .run/api-stand-in.log && (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
		sleep 0.5
	done
	echo "servers did not start" >&2; exit 1 ;;
stop)
	for p in .run/prosody.pid .run/api-stand-in.pid; do
		[ -f $p ] && kill -TERM "$(cat $p)" 2>/dev/null; rm -f $p
	done ;;
esac
