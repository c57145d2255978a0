package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ImpressoraTcp;

/** T12 to T15: DANFE print and reprint, queries, local status and barcodes; then the faults they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NfceConsultaTest {

	/** What the printer received, once it holds at least n bytes (the socket is read on another thread). */
	private static String recebidos(ImpressoraTcp impressora, int n) throws InterruptedException {
		for (int i = 0; i < 100 && impressora.recebidos().length() < n; i++)
			Thread.sleep(20);
		return impressora.recebidos();
	}

	private static String texto(char[] buf) {
		return new String(buf).replace("\u0000", "").trim();
	}

	/** Sells one item (quantity, price, code, description) through the helper and returns {nNF, key, protocol}. */
	private static String[] vender(Nfce n, String quantidade, String preco, String total) {
		n.abrirEVender(new String[] {quantidade, preco, "789001", "CAFE"});
		assertEquals(1, n.fechar(total));
		return new String[] {n.valor("IDE\\nNF"), n.valor("NFCE\\ChaveAcesso"), n.valor("NFCE\\ProtocoloAutorizacao")};
	}

	/** The fields NomeTag picks from the service's answer to a query. */
	private static String consultar(Nfce n, String tipo, String c1, String c2, String c3, String chave, String tags) {
		char[] buf = new char[20000];
		n.tm.rRetornarInformacao_NFCe(tipo, c1, c2, c3, chave, tags, buf);
		return texto(buf);
	}

	/** The service's authorized nfeProc of a key (DocXML of a query), written to external storage under this name. */
	private static String guardarAutorizada(Nfce n, String chave, String nome) throws Exception {
		String xml = n.autorizada(chave);
		Files.write(new File(Environment.getExternalStorageDirectory(), nome).toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return xml;
	}

	/** What reached the printer after the first antes characters. */
	private static String impresso(Nfce n, int antes) throws InterruptedException {
		return n.impresso().substring(antes);
	}

	/** The access key as the DANFE prints it: 11 groups of 4 digits. */
	private static String grupos(String chave) {
		return chave.replaceAll("(\\d{4})(?!$)", "$1 ");
	}

	@Test
	public void t12PrintStoredXmlAndReprintFromService() throws Exception {
		try (Nfce n = new Nfce(false)) {
			String[] nota = vender(n, "2", "10.00", "20.00");
			guardarAutorizada(n, nota[1], "autorizada.xml");
			int antes = n.impresso().length();
			assertEquals(1, n.tm.iCFImprimir_NFCe("autorizada.xml", "", "", 0, 1));
			String danfe = impresso(n, antes);
			assertTrue(danfe, danfe.contains(grupos(nota[1])));
			assertTrue(danfe, danfe.contains("Protocolo de Autoriza\u00e7\u00e3o: " + nota[2]));

			antes = n.impresso().length();
			assertEquals(1, n.tm.iCFReImprimir_NFCe(nota[0], n.valor("IDE\\Serie"), ""));
			String reimpresso = impresso(n, antes);
			assertTrue(reimpresso, reimpresso.contains(grupos(nota[1])));
			assertTrue(reimpresso, reimpresso.contains(nota[2]));
			// the same QR (digest, hash) and authorization time as the print of the authorized XML
			assertEquals(danfe, reimpresso);

			// reprinting an older note leaves the last note stored
			String[] outra = vender(n, "1", "3.00", "3.00");
			assertEquals(1, n.tm.iCFReImprimir_NFCe("", "", nota[1]));
			assertEquals(outra[2], n.valor("NFCE\\ProtocoloAutorizacao"));
			for (int i = 2; i <= 4; i++) {
				char[] buf = new char[60];
				n.tm.rInfoEstendida_NFCe(String.valueOf(i), buf);
				assertEquals(outra[i - 2], texto(buf));
			}
		}
	}

	@Test
	public void t13QueriesAndClock() throws Exception {
		try (Nfce n = new Nfce(false)) {
			String[] nota = vender(n, "2", "4.00", "8.00");
			String serie = n.valor("IDE\\Serie");
			assertEquals("<DocNumero>" + nota[0] + "</DocNumero><DocSerie>" + serie + "</DocSerie><DocChaAcesso>" + nota[1]
					+ "</DocChaAcesso><DocProtocolo>" + nota[2] + "</DocProtocolo>",
					consultar(n, "CHAVE", "", "", "", nota[1], "9+10+11+13"));
			assertEquals("<DocNumero>" + nota[0] + "</DocNumero><DocVlrTotal>8.00</DocVlrTotal><DocSitCodigo>100</DocSitCodigo>",
					consultar(n, "NUM", "1", "99", serie, "", "9+7+2"));
			try {
				consultar(n, "NUM", "100", "200", serie, "", "9");
				fail();
			} catch (TelleviaException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("Nenhuma NFC-e encontrada"));
			}
			// a query after one that found nothing reports success
			assertEquals(1, n.tm.rRetornarInformacao_NFCe("CHAVE", "", "", "", nota[1], "2", new char[100]));

			// the service's clock is this machine's: no difference, unless the minute turned during the call
			SimpleDateFormat minuto = new SimpleDateFormat("yyyyMMddHHmm");
			String antes = minuto.format(new Date());
			char[] buf = new char[40];
			assertEquals(1, n.tm.eCompararDataHora_NFCe(buf));
			if (antes.equals(minuto.format(new Date())))
				assertEquals("+0+0+0+0+0", texto(buf));
			else
				assertTrue(texto(buf), texto(buf).matches("([+-]\\d+){5}"));
		}
	}

	@Test
	public void t14StatusInfoQrAndLastError() throws Exception {
		try (Nfce n = new Nfce(false)) {
			TelleviaMobile tm = n.tm;
			char[] codigo = new char[10], mensagem = new char[100];
			try {
				tm.rAvisoErro_NFCe(codigo, mensagem);
				fail();
			} catch (TelleviaException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("Nenhum aviso"));
			}
			assertEquals(0, tm.rCFVerificarStatus_NFCe());
			tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", "");
			assertEquals(1, tm.rCFVerificarStatus_NFCe());
			tm.aCFVender_NFCe("1", "1", "7.00", "D$", "0", "789001", "UN", "CAFE");
			assertEquals(2, tm.rCFVerificarStatus_NFCe());
			tm.aCFTotalizar_NFCe("D$", "0");
			assertEquals(3, tm.rCFVerificarStatus_NFCe());
			tm.aCFEfetuarPagamento_NFCe("01", "7.00");
			assertEquals(4, tm.rCFVerificarStatus_NFCe());
			assertEquals(1, tm.tCFEncerrar_NFCe("OBRIGADO"));
			assertEquals(0, tm.rCFVerificarStatus_NFCe());

			String chave = n.valor("NFCE\\ChaveAcesso");
			String[] info = new String[5];
			for (int i = 2; i <= 4; i++) {
				char[] buf = new char[60];
				tm.rInfoEstendida_NFCe(String.valueOf(i), buf);
				info[i] = texto(buf);
			}
			assertEquals(n.valor("IDE\\nNF"), info[2]);
			assertEquals(chave, info[3]);
			assertEquals(n.valor("NFCE\\ProtocoloAutorizacao"), info[4]);

			char[] url = new char[1000];
			tm.rURLQrcode_NFCe(url);
			assertTrue(texto(url), texto(url).startsWith("http") && texto(url).contains(chave));
			assertTrue(n.impresso().contains(texto(url)));
			for (String indice : new String[] {"8", "12", "x"})
				try {
					tm.rInfoEstendida_NFCe(indice, new char[60]);
					fail(indice);
				} catch (TelleviaException e) {
					assertTrue(e.getMessage(), e.getMessage().startsWith("Par\u00e2metro inv\u00e1lido"));
				}

			// printing clears the last reply: without exceptions the query returns 0
			tm.confParametros("@FRAMEWORK(TRATAEXCECAO=FALSE)");
			assertEquals(0, tm.rAvisoErro_NFCe(codigo, mensagem));
			// the next sale is not printed (ImpressaoCompleta 2)
			tm.RegAlterarValor_NFCe("CONFIGURACAO\\ImpressaoCompleta", "2");
			vender(n, "1", "2.00", "2.00");
			tm.rAvisoErro_NFCe(codigo, mensagem);
			assertEquals("100", texto(codigo));
			assertEquals("Autorizado o uso da NFC-e", texto(mensagem));
			// the same number again: the service's rejection (duplicate) is the last warning
			tm.RegAlterarValor_NFCe("IDE\\nNF", String.valueOf(Integer.parseInt(n.valor("IDE\\nNF")) - 1));
			n.abrirEVender(new String[] {"1", "2.00", "789001", "CAFE"});
			assertEquals(-1, n.fechar("2.00"));
			tm.rAvisoErro_NFCe(codigo, mensagem);
			assertEquals("204", texto(codigo));
			assertTrue(texto(mensagem), texto(mensagem).startsWith("Rejei\u00e7\u00e3o: Duplicidade de NF-e"));
		}
	}

	/** Printing a stored XML: a consumer with a CNPJ gets the CNPJ mask; an empty logo name from the app is no file name. */
	@Test
	public void storedXmlPrintFaults() throws Exception {
		try (Nfce n = new Nfce(false)) {
			String[] nota = vender(n, "1", "5.00", "5.00");
			String xml = guardarAutorizada(n, nota[1], "autorizada.xml");
			xml = xml.replace("</emit>", "</emit><dest><CNPJ>33000167000101</CNPJ></dest>");
			Files.write(new File(Environment.getExternalStorageDirectory(), "cnpj.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
			int antes = n.impresso().length();
			// a string made by the app's runtime is not the interned literal ""
			assertEquals(1, n.tm.iCFImprimirParametrizado_NFCe("cnpj.xml", new String(new char[0]), "", 0, 1, ""));
			String danfe = impresso(n, antes);
			assertTrue(danfe, danfe.contains("33.000.167/0001-01"));
		}
	}

	/** Reprint of the last note with no arguments; a file sent with its declaration ended by CRLF. */
	@Test
	public void reprintQueryAndSendFaults() throws Exception {
		try (Nfce n = new Nfce(false)) {
			String[] nota = vender(n, "1", "6.00", "6.00");
			int antes = n.impresso().length();
			assertEquals(1, n.tm.iCFReImprimir_NFCe("", "", ""));
			assertTrue(impresso(n, antes).contains(grupos(nota[1])));
			// the DANFE PDF cannot be written (a folder holds its name): the reprint reports the failure
			n.tm.RegAlterarValor_NFCe("CONFIGURACAO\\SalvarDanfePDF", "1");
			assertTrue(new File(Environment.getExternalStorageDirectory(), nota[1] + "_DANFE.pdf").mkdir());
			try {
				n.tm.iCFReImprimir_NFCe("", "", "");
				fail();
			} catch (TelleviaException e) {
				// reported
			}

			Files.write(new File(Environment.getExternalStorageDirectory(), "consulta.xml").toPath(),
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<Consulta><ChaveAcesso>" + nota[1] + "</ChaveAcesso></Consulta>\r\n")
							.getBytes(StandardCharsets.UTF_8));
			char[] resposta = new char[20000];
			n.tm.tEnviar_NFe("consulta.xml", "", 2, 1, resposta);
			assertTrue(texto(resposta), texto(resposta).contains("<DocProtocolo>" + nota[2] + "</DocProtocolo>"));
		}
	}

	@Test
	public void t15BarcodesReachThePrinterAsItsCommands() throws Exception {
		try (ImpressoraTcp impressora = new ImpressoraTcp()) {
			TelleviaMobile tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(),
					"@FRAMEWORK(TRATAEXCECAO=TRUE)@SOCKET(HOST=127.0.0.1;PORT=" + impressora.porta() + ";TIMEOUT=2000)");
			tm.iniciarComunicacao();
			// data first, then type; settings "orientation|width|height|text": height 50 is two digits
			assertEquals(0, tm.ImprimeCodBarras("789123456789", "EAN13", "", "H|3|50|S"));
			String ean = "\u001Bb\u0001\u0003\u0032\u0001789123456789\u0000";
			assertEquals(ean, recebidos(impressora, ean.length()));
			// QR "width|error correction": ESC 0x81, data length + 2 (low, high byte), width, ECC, data
			assertEquals(0, tm.ImprimeCodBarras("https://nfce.exemplo/qr?p=1", "QRCODE", "", "07|M"));
			String qr = "\u001B\u0081\u001D\u0000\u0007Mhttps://nfce.exemplo/qr?p=1";
			assertEquals(ean + qr, recebidos(impressora, ean.length() + qr.length()));
		}
	}

	/** A refused barcode is reported as a failure when exceptions are off. */
	@Test
	public void barcodeErrorReturnsFailureWithoutExceptions() throws Exception {
		try (ImpressoraTcp impressora = new ImpressoraTcp()) {
			TelleviaMobile tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(),
					"@FRAMEWORK(TRATAEXCECAO=FALSE)@SOCKET(HOST=127.0.0.1;PORT=" + impressora.porta() + ";TIMEOUT=2000)");
			tm.iniciarComunicacao();
			assertEquals(-1, tm.ImprimeCodBarras("78912345678X", "EAN13", "", "H|3|50|S"));
			assertTrue(impressora.recebidos().isEmpty());
		}
	}
}
