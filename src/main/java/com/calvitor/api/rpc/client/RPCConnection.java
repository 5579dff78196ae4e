/*
 * Sends JSON-RPC style requests over HTTP: call() queues a RequestBody with a fresh numeric id in
 * the current JSONContext, and commit() serializes the queued message into a memory buffer. send()
 * then opens a new HttpURLConnection, posts the bytes (optionally gzip-compressed), checks the
 * response Content-Type and deserializes the reply into a ResponseSet keyed by id. connect() must
 * run first, because it builds the URL and the first JSONContext and sets the flag that call()
 * checks. connect, call, commit and close are synchronized, so calls from several threads run one
 * at a time on an instance.
 */
package com.calvitor.api.rpc.client;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.calvitor.api.rpc.client.exceptions.ClientStatusException;
import com.calvitor.api.rpc.client.exceptions.ServerStatusException;
import com.calvitor.api.rpc.io.MessageDeserializer;
import com.calvitor.api.rpc.io.MessageSerializer;
import com.calvitor.api.rpc.io.json.JSONContext;
import com.calvitor.api.rpc.io.json.JSONMessage;
import com.calvitor.api.rpc.io.json.JSONMessageDeserializer;
import com.calvitor.api.rpc.io.json.JSONMessageSerializer;
import com.calvitor.api.rpc.io.json.MessageBody;
import com.calvitor.api.rpc.io.json.MessageHeader;
import com.calvitor.api.rpc.io.json.RequestBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class RPCConnection {

	/**
	 * Snapshot of the HTTP status of a failed exchange, attached to ClientStatusException by
	 * commit(); the stream is whatever response stream was last buffered, possibly null.
	 */
	public static class HttpResponseInfo {
		private int responseCode;
		private String responseMessage;
		private InputStream responseInputStream;
		
		public HttpResponseInfo(int responseCode,  String responseMessage, InputStream responseInputStream) {
			super();
			this.responseCode = responseCode;
			this.responseMessage = responseMessage;
			this.responseInputStream = responseInputStream;
		}
		
		public int getResponseCode() {
			return responseCode;
		}
		
		public String getResponseMessage() {
			return responseMessage;
		}

		public InputStream getResponseInputStream() {
			return responseInputStream;
		}

		public String toString() {
			String displayString = "HttpResponseInfo "
					+ "\n\tcode: " + responseCode
					+ "\n\tmessage: " + responseMessage;				
			return displayString;
		}
				
	}
	
	/**
	 * CallMode
	 */
	public enum CallMode {
		SINGLE_MODE,
		BATCH_MODE
	}
	
	/**
	 * Optional; when set, every header of each decoded response is passed to it before the bodies
	 * are indexed.
	 */
	protected JSONHeaderProcessor _jsonHeaderProcessor;
	
	/** http */
	private int _connectTimeout = 30000;
	/**
	 * Both timeouts are in milliseconds and are only applied when internalConnect() opens a
	 * connection, so a change takes effect on the next commit.
	 */
	private int _readTimeout = 30000;
	private Proxy _proxy;
	private String _gatewayUrl;
	private URL _urlObject;
	
	/** jackson */
	private JsonFactory _jsonFactory;

	/**
	 * Replaced on every send(), because an HttpURLConnection carries a single request/response
	 * exchange.
	 */
	protected HttpURLConnection _urlConnection;
	
	/**
	 * Buffered stream of the latest response, kept so a later failure report can reference it and
	 * closed when the next response arrives.
	 */
	protected BufferedInputStream _urlConnectionInputStream;
	
	/**
	 * Request id source; getResponseCounter() pre-increments, so the first id issued is 2.
	 */
	protected int _responseCounter = 1;
	
	/**
	 * SINGLE_MODE commits on every call(); BATCH_MODE only queues bodies until commit() is called
	 * explicitly.
	 */
	private CallMode _callMode = CallMode.SINGLE_MODE;
	
	/**
	 * Filled by addHeader(); copied into the request message on every commit and never cleared.
	 */
	protected List<MessageHeader> _headers;
	
	/**
	 * Holds the request being assembled and, after send(), the decoded response; created in
	 * internalConnect() and replaced after each commit.
	 */
	private JSONContext _jsonContext;

	private static final String HTTP_HEADER_NAME_CONTENT_TYPE = "Content-Type";
	
	private static final String HTTP_HEADER_NAME_CONTENT_ENCODING = "Content-Encoding";
	
	private static final String HTTP_HEADER_NAME_ACCEPT_ENCODING = "Accept-Encoding";
	
	/**
	 * Controls both the gzip request headers and the stream wrapping in send(); the headers are
	 * set in internalConnect(), which send() calls just before writing, so a change applies from
	 * the next commit.
	 */
	public boolean _gzipEncoding = false;
	
	/**
	 * Set by internalConnect() and cleared by close(); while false, call() refuses to queue
	 * anything.
	 */
	private boolean _connected = false;
		
	/**
	 * 기본 생성자
	 */
	public RPCConnection() {
		_jsonFactory = new JsonFactory();
	}
			
	public JSONHeaderProcessor getJSONHeaderProcessor() {
		return _jsonHeaderProcessor;
	}
	
	public void setJSONHeaderProcessor(JSONHeaderProcessor jsonHeaderProcessor) {
		_jsonHeaderProcessor = jsonHeaderProcessor;
	}
	
	/**
	 * 게이트웨이 URL 을 설정한다.
	 * 
	 * @param gatewayUrl - 게이트 웨이 URL
	 * @throws ClientStatusException 네트웍 또는 실행환경 문제가 발생했을 경우
	 */
	public synchronized void connect(String gatewayUrl) 
		throws ClientStatusException
	{
		// Reconnecting drops the old state. close() also nulls _jsonFactory, so it is created
		// again here when missing.
		if (_connected) {
			close();
		}
		if (_jsonFactory == null) {
			_jsonFactory = new JsonFactory();
		}
		_gatewayUrl = gatewayUrl;
		
		// The URL is rebuilt through the multi-argument URI constructor, which quotes characters
		// not allowed in a URI, e.g. a space in the path becomes %20; the fragment is dropped
		// because null is passed for it.
		String tempUrl = null;		
		try {
			URL tempObject = new URL(_gatewayUrl);
			URI tempUri = new URI(
					tempObject.getProtocol(), 
					tempObject.getUserInfo(), 
					tempObject.getHost(), 
					tempObject.getPort(),
					tempObject.getPath(), 
					tempObject.getQuery(), 
					null);		
			tempUrl = tempUri.toString();
		} catch (Exception e) {
		}
		
		// connect
		try {
			// Any failure while normalizing leaves tempUrl null, so the raw string is used; a
			// malformed URL then surfaces as MalformedURLException, an IOException, and is
			// reported as NetworkError.
			if(tempUrl == null) {
				tempUrl = gatewayUrl;
			}
			_urlObject = new URL(tempUrl);
			// openConnection() does not contact the server; the network exchange happens later, in
			// send().
			internalConnect();
		} catch (IOException e) {
			ClientStatusException exception = new ClientStatusException(e, "NetworkError");
			throw exception;
		}	
	}
	
	public void setConnectTimeout(int connectTimeout) {
		this._connectTimeout = connectTimeout;		
	}

	public void setReadTimeout(int readTimeout) {
		this._readTimeout = readTimeout;
	}

	protected synchronized void internalConnect()
		throws IOException 
	{
		if(_proxy == null) {
			_urlConnection = (HttpURLConnection) _urlObject.openConnection();
		} else {
			_urlConnection = (HttpURLConnection) _urlObject.openConnection(_proxy);
		}
		// Output must be enabled before getOutputStream() is used, which turns the request into a
		// POST.
		_urlConnection.setDoOutput(true);
		_urlConnection.setConnectTimeout(_connectTimeout);
		_urlConnection.setReadTimeout(_readTimeout);
		setHttpRequestHeaders();
		
		// JSON Context 생성
		_jsonContext = new JSONContext();
		
		_connected = true;
	}
		
	/**
	 * @param callMode the callMode to set
	 */
	public void setCallMode(CallMode callMode) {
		this._callMode = callMode;
	}

	/**
	 * 호출 모드를 반환한다.
	 * @return 호출 모드
	 */
	public CallMode getCallMode() {
		return _callMode;
	}
	
	/**
	 * gzip encoding
	 */
	public void setGzipEncoding(boolean state) {
		_gzipEncoding = state;
	}

	/**
	 * gzip encoding
	 */
	public boolean getGzipEncoding() {
		return _gzipEncoding;
	}

	
	/**
	 * Requires connect() to have run, since _jsonContext is first created there. The message is
	 * serialized fully into memory before send(), which matters because send() calls
	 * internalConnect() and that replaces _jsonContext; the decoded response is then stored in the
	 * new context.
	 */
	public synchronized ResponseSet commit() 
		throws ClientStatusException, ServerStatusException
	{					
		// http body 생성
		JSONMessage requestMessage = _jsonContext.getRequestMessage();
		
		// Stored headers are added to each new request message, so every commit carries them.
		if(_headers != null) {
			for (MessageHeader header : _headers) {
				requestMessage.addHeader(header);
			}			
		}
			
		// stream 생성
		ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
		
		MessageSerializer jsonMessageSerializer = new JSONMessageSerializer();
		
		ResponseSet responseSet;
		
		// 전송
		try {
			jsonMessageSerializer.initialize(_jsonFactory, outBuffer);
			jsonMessageSerializer.writeMessage(_jsonContext.getRequestMessage());
			responseSet = send(outBuffer);
		} catch (JsonParseException jpe) {
			try {
				// On a JSON parse failure the sent request bytes are logged, decoded as UTF-8,
				// with the platform charset as fallback.
				Log.e("SentMessage", outBuffer.toString("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.e("SentMessage", outBuffer.toString());
			}
			HttpResponseInfo httpResponseInfo = generateHttpResponseInfo();
			ClientStatusException e = new ClientStatusException(jpe, "RPCConnection.Call.Failed", httpResponseInfo);
			throw e;
		} catch (JsonGenerationException jge) {
			HttpResponseInfo httpResponseInfo = generateHttpResponseInfo();
			ClientStatusException e = new ClientStatusException(jge, "RPCConnection.Call.Failed", httpResponseInfo);
			throw e;
		} catch (ClientStatusException cse) {
			// Status exceptions from send() or the ResponseSet pass through unchanged; any other
			// failure becomes a ClientStatusException with the HTTP status attached when it can be
			// read.
			throw cse;
		} catch (ServerStatusException sse) {
			throw sse;
		} catch (Exception e) {
			HttpResponseInfo httpResponseInfo = generateHttpResponseInfo();
			ClientStatusException tse = new ClientStatusException(e, "NetworkError", httpResponseInfo);
			throw tse;
		} finally {
			
			// Runs on success and failure alike, so queued bodies are discarded even when the
			// exchange fails; a batch must be queued again after an error.
			_jsonContext = new JSONContext();
			
			try {
				outBuffer.close();
				jsonMessageSerializer.close();
			} catch (IOException e) {
			}
		}

		return responseSet;
	}
	
	/**
	 * do action
	 * 
	 * @throws ClientStatusException
	 * @throws ServerStatusException
	 */
	public synchronized Object call(String command, Object arguments) 
		throws	ClientStatusException, ServerStatusException
	{
		// In SINGLE_MODE this returns the decoded result for this request's id, or null when the
		// reply has no body with that id, and throws ServerStatusException when the reply holds an
		// error for it. In BATCH_MODE nothing is sent and the Integer id is returned; the caller
		// later calls commit() and passes that id to ResponseSet.getResult().
		if(!_connected) {
			String message = "JSON connection is not connected";
			ClientStatusException cse = new ClientStatusException(message, "NetworkError");
			throw cse;
		}
				
		// Example: on a fresh connection _responseCounter is 1, so the first call gets id 2 and
		// the next gets 3; the id travels in the RequestBody and selects the matching response.
		int responseCounter = getResponseCounter();
		MessageBody messageBody = new RequestBody(command, arguments, responseCounter);
		_jsonContext.getRequestMessage().addBody(messageBody);
		
		Object result = null;		
		switch(getCallMode()) {
		case SINGLE_MODE:
			ResponseSet rs = commit();
			
			result = rs.getResult(responseCounter);
			break;
		case BATCH_MODE:
			result = responseCounter;
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Prints bytes as two-digit hex separated by spaces and breaks the line after every
	 * numberOfColumns bytes; e.g. with 4 columns the fifth byte starts a new line. It reads only
	 * while available() reports buffered bytes.
	 */
	public static void printHexStream(InputStream inputStream, int numberOfColumns) throws IOException {
		long streamPtr = 0;

		while(inputStream.available() > 0) {
			long col = streamPtr++ % numberOfColumns;

			System.out.printf("%02x ", inputStream.read());
			
			// 라인 끝 조절
			if(col == numberOfColumns - 1)
				System.out.printf("\n");
		}
	}

	/**
	 * stream 을 전송 및 수신
	 * 
	 * @param outBuffer  전송할 데이터
	 */
	protected synchronized ResponseSet send(
			ByteArrayOutputStream outBuffer)
		throws ClassNotFoundException,	IOException, ClientStatusException, ServerStatusException 
	{		
		// connect, 연결
		internalConnect();	
		
		// Each exchange opens a fresh connection first, which also applies the current timeouts
		// and gzip headers and replaces _jsonContext. The gzip stream is closed before the reply
		// is read, because closing writes the gzip trailer and completes the request body.
		OutputStream httpOutputStream;
		
		ResponseSet responseSet = null;

		if (getGzipEncoding()) {
			httpOutputStream = new GZIPOutputStream(_urlConnection
					.getOutputStream());

			outBuffer.writeTo(httpOutputStream);

			// close stream
			outBuffer.flush();
			outBuffer.close();
			httpOutputStream.flush();
			httpOutputStream.close();
			
			UnicodeBOMInputStream ubis = new UnicodeBOMInputStream(
					_urlConnection.getInputStream());
			ubis.skipBOM();
			// The compressed reply is expected with Content-Type application/octet-stream and the
			// plain one with application/json; processHttpResponseHeaders() checks this.
			responseSet = processHttpResponse(new GZIPInputStream(ubis),
					"application/octet-stream");
		} else {
			httpOutputStream = _urlConnection.getOutputStream();
			
			outBuffer.writeTo(httpOutputStream);
			
			// close stream
			outBuffer.flush();
			outBuffer.close();

			UnicodeBOMInputStream ubis = new UnicodeBOMInputStream(
					_urlConnection.getInputStream());
			ubis.skipBOM();
			responseSet = processHttpResponse(ubis, "application/json");
		}
		return responseSet;
	}

	/**
	 * HTTP Response 처리
	 * 
	 * @param inputStream  Response stream
	 * @throws ClassNotFoundException
	 * @throws IOException
	 * @throws ServerStatusException 
	 * @throws ClientStatusException 
	 */
	protected ResponseSet processHttpResponse(InputStream inputStream, String contentType) 
		throws ClassNotFoundException,	IOException, ClientStatusException, ServerStatusException {
		
		// JSON response
		processHttpResponseHeaders(contentType);
		
		// Headers are checked before the body is read, so a wrong Content-Type fails without
		// parsing anything.
		return processHttpResponseBody(inputStream);
	}
	
	/**
	 * HTTP Response Headers 처리
	 * 
	 * @param contentType
	 */
	protected void processHttpResponseHeaders(String contentType) {
		// HTTP response header 분석
		Map<String, List<String>> headers = _urlConnection.getHeaderFields();
		
		// Only a key equal to "Content-Type" is checked, and a response without that header
		// passes. A mismatch throws an unchecked RuntimeException, which commit() wraps as a
		// NetworkError ClientStatusException.
		for (Map.Entry<String, List<String>> element : headers.entrySet()) {
			String headerName = element.getKey();
			List<String> headerValues = element.getValue();

			// ContentType
			if (HTTP_HEADER_NAME_CONTENT_TYPE.equals(headerName)) {
				if (!containsContentType(headerValues, contentType)) {
					throw new RuntimeException("Message ContentType should be application/json.");
				}
			}
		}
	}
	
	/**
	 * Compares only the media type before any ';' parameter, ignoring case and surrounding spaces;
	 * e.g. "Application/JSON; charset=utf-8" reduces to "Application/JSON", which matches
	 * "application/json". Null values are skipped, and an empty list gives false.
	 */
	private static boolean containsContentType(List<String> headerValues, String contentType) {
		for (String value : headerValues) {
			if (value != null && value.split(";")[0].trim().equalsIgnoreCase(contentType)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * HTTP Response Body 처리
	 * 
	 * @param inputStream
	 */
	protected ResponseSet processHttpResponseBody(InputStream inputStream) 
		throws ClassNotFoundException, IOException, ClientStatusException, ServerStatusException {
		// 이전 응답 stream 을 닫고 새 stream 을 버퍼링하여 보관한다.
		if(_urlConnectionInputStream != null) {
			// Only one response stream is held at a time; the previous one is closed before the
			// new one takes its place.
			_urlConnectionInputStream.close();
		}
		_urlConnectionInputStream = new BufferedInputStream(inputStream, 8 * 1024);
		// mark(2) allows a reset back to the start of the body as long as no more than two bytes
		// have been read since.
		_urlConnectionInputStream.mark(2);
		
		// 메시지 복원
		JSONMessage message = new JSONMessage();	
		// The response message is stored in the context before reading and is filled in place by
		// readMessage().
		_jsonContext.setResponseMessage(message);
		MessageDeserializer deserializer = new JSONMessageDeserializer();
		deserializer.initialize(_jsonFactory, _urlConnectionInputStream);
		deserializer.readMessage(message, _jsonContext);
		
		return processJSONResponse(message);
	}
	
	/**
	 * JSON Response 처리
	 * @throws ServerStatusException
	 */
	protected ResponseSet processJSONResponse(JSONMessage packet) throws ServerStatusException {
		// Headers reach the header processor before the bodies are indexed, so the processor runs
		// even when building the ResponseSet then throws.
		processJSONHeader(packet.getHeaders());

		return processJSONBody(packet.getBodies());		
	}

	/**
	 * JSON Header 처리
	 */
	protected void processJSONHeader(ArrayList<MessageHeader> headers) {
		if (headers != null) {
			if (_jsonHeaderProcessor != null) {
				for (MessageHeader header : headers) {
					_jsonHeaderProcessor.processHeader(header);
				}
			}
		}
	}

	/**
	 * JSON Body 처리
	 * @throws ServerStatusException
	 */
	protected ResponseSet processJSONBody(ArrayList<MessageBody> bodies) throws ServerStatusException {
		return new ResponseSet(bodies);		
	}
	
	/**
	 * HTTP Request Headers 설정
	 */
	protected void setHttpRequestHeaders() {
		// 전송 형식
		_urlConnection.setRequestProperty(HTTP_HEADER_NAME_CONTENT_TYPE,
				"application/json");

		// The encoding headers are always set, to "gzip" or to an empty value, in line with how
		// send() wraps the streams.
		if (getGzipEncoding()) {
			_urlConnection.setRequestProperty(HTTP_HEADER_NAME_CONTENT_ENCODING, "gzip");
			_urlConnection.setRequestProperty(HTTP_HEADER_NAME_ACCEPT_ENCODING, "gzip");

		} else {
			_urlConnection.setRequestProperty(HTTP_HEADER_NAME_CONTENT_ENCODING, "");
			_urlConnection.setRequestProperty(HTTP_HEADER_NAME_ACCEPT_ENCODING, "");
		}
	}

	/**
	 * Returns null when no connection exists or the status cannot be read, so exceptions from
	 * commit() may carry no response info.
	 */
	protected HttpResponseInfo generateHttpResponseInfo() {
		
		HttpResponseInfo httpResponseInfo = null;
				
		try {
			if(_urlConnection != null) {
				int responseCode = _urlConnection.getResponseCode();
				String responseMessage = _urlConnection.getResponseMessage();
				
				httpResponseInfo = new HttpResponseInfo(responseCode, responseMessage, _urlConnectionInputStream);
			}
		} catch (IOException e) {			
		}
		
		return httpResponseInfo;
	}
	
	/**
	 * 연결을 종료한다.
	 */
	public synchronized void close() {
		// Resets what connect() sets up, but _jsonContext and the stored message headers remain;
		// _jsonFactory is nulled, so connect() must run again before the next commit().
		if (_urlConnection != null) {
			_urlConnection.disconnect();
			_urlConnection = null;
		}

		_gatewayUrl = null;
		_urlObject = null;
		_jsonFactory = null;
		_connected = false;
	}
	
	/**
	 * HTTP header를 추가한다.
	 * 
	 * @param name  header 이름
	 * @param data  header 내용
	 */
	public void addHeader(String name, Object data) {
		// Each entry becomes a MessageHeader in the JSON request message of every later commit
		// rather than an HTTP request property; repeated names are all kept.
		if (_headers == null) {
			_headers = new ArrayList<MessageHeader>();
		}
		MessageHeader messageHeader = new MessageHeader(name, data);
		_headers.add(messageHeader);
	}

	/**
	 * Only called from call(), which holds the instance lock; ids start at 2 and wrap to negative
	 * values after Integer.MAX_VALUE.
	 */
	protected int getResponseCounter() {
		_responseCounter++;
		return _responseCounter;
	}
}
