package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaECFException;
import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import standin.ImpressoraTcp;

/** T1 to T6: the fiscal framework's facade and its communications, then the faults they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TelleviaMobileTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private ImpressoraTcp impressora;

	@Before
	public void ligarImpressora() throws Exception {
		impressora = new ImpressoraTcp();
	}

	@After
	public void desligarImpressora() throws Exception {
		impressora.close();
	}

	private String socket() {
		return "@SOCKET(HOST=127.0.0.1;PORT=" + impressora.porta() + ";TIMEOUT=2000)";
	}

	private static String texto(char[] buf) {
		return new String(buf).trim();
	}

	@Test
	public void t1FacadeFromConfiguration() {
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx,
				"@FRAMEWORK(LOGMEMORIA=50;TRATAEXCECAO=TRUE)@SOCKET(HOST=127.0.0.1;PORT=9100;TIMEOUT=2000)");
		assertNotNull(tm);
		assertEquals("50", tm.retornarParametroFramework("LOGMEMORIA"));
		assertEquals("127.0.0.1", tm.retornarParametroComunicacao("HOST"));
		String[] valores = new String[3];
		assertEquals(0, tm.retornarParametros("@FRAMEWORK(TRATAEXCECAO)@SOCKET(PORT,TIMEOUT)", valores));
		assertArrayEquals(new String[] {"TRUE", "9100", "2000"}, valores);

		assertNull(TelleviaMobile.inicializar(ctx, "@SOCKET(PORT=9100)"));
		try {
			TelleviaMobile.inicializar(ctx, "@FRAMEWORK(TRATAEXCECAO=TRUE)@SOCKET(PORT=9100)");
			fail();
		} catch (TelleviaComunicacaoException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("HOST"));
		}
	}

	@Test
	public void t2SocketSendsAndReceives() {
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@FRAMEWORK(TRATAEXCECAO=TRUE)" + socket());
		assertEquals(0, tm.iniciarComunicacao());
		assertEquals(0, tm.retornarStatusConexao());
		assertEquals(0, tm.enviarComando("TEXTO\n"));
		char[] buf = new char[12];
		assertEquals(0, tm.enviarResponderComando("\u001D\u0006", buf));
		assertEquals(":000000\r", new String(buf, 0, 8));
		assertEquals("TEXTO\n\u001D\u0006", impressora.recebidos());
		assertEquals(0, tm.fecharComunicacao());
	}

	@Test
	public void t3FiscalCommands() {
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@FRAMEWORK(TRATAEXCECAO=TRUE)" + socket());
		tm.iniciarComunicacao();
		char[] buf = new char[20];
		// XOR of the frame is 0x1B, so the checksum's second byte is CR
		assertEquals(0, tm.enviarComando_FS_F("001ABC", buf));
		assertEquals("\u001CF\u0001ABC\u001B\r\u0000", impressora.recebidos());
		assertEquals(":000000", texto(buf));

		impressora.responder(":00123");
		try {
			tm.enviarComando_FS_C("001X", buf);
			fail();
		} catch (TelleviaECFException e) {
			assertEquals(123, e.getCodigo());
		}

		// '4' after the code: the printer compacts; the status query is repeated until it reports 0 or 8
		impressora.responder(":000004", ":000004", ":000008");
		int antes = impressora.recebidos().length();
		assertEquals(0, tm.enviarComando_FS_F("001Z", buf));
		String depois = impressora.recebidos().substring(antes);
		assertEquals(2, depois.split("\u001D\u0006", -1).length - 1);
	}

	/** The Bluetooth adapter, whose discovery does not start while recusar is set (as when the system refuses it). */
	@Implements(BluetoothAdapter.class)
	public static class ShadowAdaptadorSemBusca extends ShadowBluetoothAdapter {
		static volatile boolean recusar;

		@Implementation
		@Override
		protected boolean startDiscovery() {
			return !recusar && super.startDiscovery();
		}
	}

	/** What c returns, failing when it has not returned within 5 s. */
	private static <T> T emAte5s(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<>(c);
		Thread t = new Thread(f);
		t.setDaemon(true);
		t.start();
		return f.get(5, TimeUnit.SECONDS);
	}

	@Test
	@Config(shadows = ShadowAdaptadorSemBusca.class)
	public void t4BluetoothAndPairedDevices() throws Exception {
		BluetoothDevice dev = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(dev).setName("IMPRESSORA");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(dev));
		assertEquals(List.of("00:11:22:33:44:55 [IMPRESSORA]"), TelleviaMobile.retornaDispositivosBluetooth());

		TelleviaMobile tm = TelleviaMobile.inicializar(ctx,
				"@FRAMEWORK(TRATAEXCECAO=TRUE)@BLUETOOTH(ADDRESS=00:11:22:33:44:55;TIMEOUT=2)");
		assertEquals(0, tm.iniciarComunicacao());
		BluetoothSocket sock = (BluetoothSocket) campo(campo(tm, "comm"), "socketB");
		Thread impressoraBt = new Thread(() -> {
			try {
				OutputStream out = shadowOf(sock).getInputStreamFeeder();
				out.write("OK\r".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				Thread.sleep(3000);
			} catch (Exception e) {
				// the reply was written or the test is over
			}
		});
		impressoraBt.start();
		char[] buf = new char[10];
		assertEquals(0, tm.enviarResponderComando("HELLO", buf));
		assertEquals("OK", texto(buf));
		byte[] enviado = new byte[5];
		shadowOf(sock).getOutputStreamSink().read(enviado);
		assertEquals("HELLO", new String(enviado, StandardCharsets.ISO_8859_1));
		assertEquals(0, tm.fecharComunicacao());
		impressoraBt.interrupt();

		// the old link's reader, ending late, leaves the new link open; an unknown address is refused
		for (int i = 0; i < 5; i++) {
			assertEquals(0, tm.iniciarComunicacao());
			Thread.sleep(100);
			assertEquals("reopen " + i, 0, tm.retornarStatusConexao());
		}
		// the printer ends the link: the reader stops and the link is closed
		shadowOf((BluetoothSocket) campo(campo(tm, "comm"), "socketB")).getInputStreamFeeder().close();
		for (int i = 0; i < 20 && tm.retornarStatusConexao() == 0; i++)
			Thread.sleep(50);
		assertEquals(-1, tm.retornarStatusConexao());
		// a discovery that does not start delays neither the list nor the link
		ShadowAdaptadorSemBusca.recusar = true;
		try {
			assertEquals(List.of("00:11:22:33:44:55 [IMPRESSORA]"), emAte5s(TelleviaMobile::retornaDispositivosBluetooth));
			assertEquals(0, (int) emAte5s(tm::iniciarComunicacao));
		} finally {
			ShadowAdaptadorSemBusca.recusar = false;
		}
		assertEquals(-1, tm.confParametros("@FRAMEWORK(TRATAEXCECAO=FALSE)@BLUETOOTH(ADDRESS=00:11:22:33:44:66)"));
		assertEquals(-1, tm.retornarStatusConexao());
	}

	@Test
	public void t5SerialThroughFtdi() {
		FT_Device dev = new FT_Device();
		D2xxManager.ATTACHED.clear();
		D2xxManager.ATTACHED.add(dev);
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx,
				"@FRAMEWORK(TRATAEXCECAO=TRUE)@SERIAL(PORTA=0;VELOCIDADE=115200;TIMEOUT=1000)");
		assertEquals(0, tm.iniciarComunicacao());
		dev.feed("ATENÇÃO\rresto".getBytes(StandardCharsets.ISO_8859_1));
		char[] buf = new char[10];
		assertEquals(0, tm.enviarResponderComando("PING", buf));
		assertEquals("ATENÇÃO", texto(buf));
		assertEquals("PING", new String(dev.written(), StandardCharsets.ISO_8859_1));
		assertEquals(0, tm.fecharComunicacao());
		assertEquals(-1, tm.retornarStatusConexao());

		// under XON/XOFF flow control the CR that ends a reply does not hold what the host sends next
		FT_Device xon = new FT_Device();
		D2xxManager.ATTACHED.set(0, xon);
		tm = TelleviaMobile.inicializar(ctx,
				"@FRAMEWORK(TRATAEXCECAO=TRUE)@SERIAL(PORTA=0;VELOCIDADE=115200;TIMEOUT=1000;CONTROLEFLUXO=XONXOFF)");
		assertEquals(0, tm.iniciarComunicacao());
		xon.feed("OK\r".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(0, tm.enviarResponderComando("PING", buf));
		assertEquals("PING", new String(xon.written(), StandardCharsets.ISO_8859_1));
	}

	@Test
	public void t6MemoryLogOldestFirstAlsoAfterResize() {
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "LOG_T6", "@FRAMEWORK(TRATAEXCECAO=FALSE; LOGMEMORIA=10)");
		tm.enviarComando("A");
		assertEquals(List.of("Faz nova fachada", "Nova Fachada criada!", "enviarComando(A)", "enviarComando [-1]"),
				mensagens(tm, 4));
		tm.enviarComando("B");
		tm.enviarComando("C");
		// shrinking keeps the newest entries, then new ones push out the oldest
		tm.confParametros("@FRAMEWORK(LOGMEMORIA=5)");
		tm.enviarComando("D");
		assertEquals(List.of("enviarComando(C)", "enviarComando [-1]", "enviarComando(D)", "enviarComando [-1]"),
				mensagens(tm, 5));
		tm.confParametros("@FRAMEWORK(LOGMEMORIA=8)");
		tm.enviarComando("E");
		assertEquals(List.of("enviarComando(C)", "enviarComando [-1]", "enviarComando(D)", "enviarComando [-1]",
				"enviarComando(E)", "enviarComando [-1]"), mensagens(tm, 6));
		assertEquals(0, tm.resetarLog());
		try {
			tm.mostrarLog(new String[8]);
			fail();
		} catch (br.com.tellevia.framework.mobile.exception.TelleviaException e) {
			assertEquals("Lista de Logs está Vazia.", e.getMessage());
		}
	}

	/** The default (not implemented) communication is replaced by the one confParametros gives; an update
	 * changes only the keys it names. */
	@Test
	public void confParametrosReplacesDefaultCommunication() {
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@FRAMEWORK(TRATAEXCECAO=TRUE)");
		assertEquals(0, tm.confParametros(socket().replace("(", "(NOME=BALCAO;")));
		assertEquals(0, tm.confParametros("@SOCKET(TIMEOUT=2300)"));
		assertEquals("BALCAO", tm.retornarParametroComunicacao("NOME"));
		assertEquals("2300", tm.retornarParametroComunicacao("TIMEOUT"));
		assertEquals(0, tm.iniciarComunicacao());
		assertEquals(0, tm.enviarComando("X"));
		assertEquals(String.valueOf(impressora.porta()), tm.retornarParametroComunicacao("PORT"));
	}

	@Test
	public void retornarParametrosReadsSerial() {
		D2xxManager.ATTACHED.clear();
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx,
				"@FRAMEWORK(TRATAEXCECAO=TRUE)@SERIAL(PORTA=0;VELOCIDADE=9600)");
		String[] valores = new String[2];
		assertEquals(0, tm.retornarParametros("@SERIAL(PORTA,VELOCIDADE)", valores));
		assertArrayEquals(new String[] {"0", "9600"}, valores);
	}

	/** The log's n entries, each without its "date: [name] - " prefix and the instance number. */
	private static List<String> mensagens(TelleviaMobile tm, int tamanho) {
		String[] linhas = new String[tamanho];
		tm.mostrarLog(linhas);
		List<String> r = Arrays.asList(linhas).subList(0, tamanho);
		for (int i = 0; i < r.size(); i++) {
			if (r.get(i) == null)
				return r.subList(0, i);
			assertTrue(r.get(i), r.get(i).contains(": [LOG_T6] - "));
			r.set(i, r.get(i).substring(r.get(i).indexOf("] - ") + 4).replaceAll(" \\[Instancia = \\d+\\]", ""));
		}
		return r;
	}

	private static Object campo(Object o, String nome) throws Exception {
		Field f = o.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(o);
	}
}
