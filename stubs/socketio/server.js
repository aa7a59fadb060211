// The socket.io server that the socket.io chat screen (socketiochats/activities/ActivityStart)
// connects to: npm's socket.io 2.x on loopback. The screen's client takes the path of its URL
// (hrms.socketio.url, default http://localhost:8080/socket.io) as the namespace it joins, so the
// server answers that namespace, and relays each "message" event to the namespace's other clients.
// The connection stays on long-polling (no upgrade offered): under Robolectric the client's
// WebSocket transport can't start, as okhttp 3.5 finds no trust manager in Robolectric's Conscrypt
// socket factory for the SSLContext the screen sets.
// Usage: node server.js [port] [host]   (defaults 8080 and 127.0.0.1)
var port = parseInt(process.argv[2] || '8080', 10);
var host = process.argv[3] || '127.0.0.1';
var namespace = process.env.SOCKETIO_NAMESPACE || '/socket.io';

var server = require('http').createServer();
var io = require('socket.io')(server, { allowUpgrades: false });

io.of(namespace).on('connection', function (socket) {
    socket.on('message', function (data) {
        socket.broadcast.emit('message', data);
    });
});

server.listen(port, host, function () {
    console.log('socket.io server on http://' + host + ':' + port + namespace);
});
