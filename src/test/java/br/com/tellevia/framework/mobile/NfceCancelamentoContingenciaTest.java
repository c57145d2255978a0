/*
 * Runs NFC-e cancellation, number voiding and contingency flows end to end through the Nfce
 * fixture. The fixture points the framework at a local reception service and a TCP printer.
 * Network reach is driven by the ksoap2.url system property. Setting it to an unresolvable host
 * makes sends fail and forces the offline paths, and restoring the service URL lets stored
 * documents be sent afterwards. Results are read from return codes, registry values, printed text,
 * the stored .ctg and .ctgCanc files and the notes the service keeps. Later tests pin down batch
 * deletion, the offline cancel XML and a query after reprint.
 */
package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T9 to T11: cancel an NFC-e, void a number range, contingency; then the faults they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NfceCancelamentoContingenciaTest {

	/**
	 * The accented description is used to show that the authorized XML carries it without accents,
	 * as Pao de Acucar.
	 */
	private static final String[] PAO = {"1", "10.00", "001", "P\u00e3o de A\u00e7\u00facar"};
	/**
	 * The .invalid name is reserved and never resolves, so sends fail at once with "Unable to
	 * resolve host".
	 */
	private static final String SEM_REDE = "http://nfce.invalid/arecepcao.aspx";

	@After
	public void semRede() {
		// Clears the property even when a test fails midway, so the unreachable URL cannot leak
		// into the next test.
		System.clearProperty("ksoap2.url");
	}

	/** Sells one item; returns {nNF, series, key, protocol}. */
	private static String[] vender(Nfce n) {
		n.abrirEVender(PAO);
		// Closing reports 1 only when the sale was authorized online.
		assertEquals(1, n.fechar("10.00"));
		return new String[] {n.valor("IDE\\nNF"), n.valor("IDE\\Serie"), n.valor("NFCE\\ChaveAcesso"),
				n.valor("NFCE\\ProtocoloAutorizacao")};
	}

	/** A sale closed while the host cannot be resolved: stored, then the facade reports the failed send. */
	private static void venderSemRede(Nfce n) {
		System.setProperty("ksoap2.url", SEM_REDE);
		n.abrirEVender(PAO);
		try {
			n.fechar("10.00");
			fail();
		} catch (TelleviaException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Unable to resolve host"));
		}
		// Restores the service URL so later calls in the same test reach the service again.
		System.setProperty("ksoap2.url", n.servico.url());
	}

	private static File[] arquivos(String ext) {
		return Environment.getExternalStorageDirectory().listFiles((d, nome) -> nome.endsWith(ext));
	}

	private static void recusado(Runnable r, String motivo) {
		try {
			r.run();
			fail();
		} catch (TelleviaException e) {
			// fail() throws AssertionError, which this catch does not take, so a call that
			// succeeds still fails the test.
			assertTrue(e.getMessage(), e.getMessage().contains(motivo));
		}
	}

	private static String[] saidas(char[][] s) {
		String[] r = new String[s.length];
		for (int i = 0; i < s.length; i++)
			r[i] = new String(s[i]).trim();
		return r;
	}

	@Test
	public void t9CancelOnlineAndOffline() throws Exception {
		try (Nfce n = new Nfce(false)) {
			String[] nota = vender(n);
			int antes = n.impresso().length();
			assertEquals(1, n.tm.tCFCancelar_NFCe(nota[0], nota[1], nota[2], nota[3], "Cancelamento por erro no pedido"));
			// the cancellation's own protocol, the next the service gives
			String protocolo = String.valueOf(Long.parseLong(nota[3]) + 1), recibo = n.impresso().substring(antes);
			assertTrue(recibo, recibo.contains("Cancelamento NFC-e") && recibo.contains(protocolo) && !recibo.contains("OFF-LINE"));
			// The state read back after a successful cancellation is 6.
			assertEquals("6", n.valor("CONFIGURACAO\\EstadoCFe"));
			recusado(() -> n.tm.tCFCancelar_NFCe(nota[0], nota[1], nota[2], nota[3], "Cancelamento repetido"), "cancelada");

			// offline: stored, printed as contingency, sent later
			String[] outra = vender(n);
			System.setProperty("ksoap2.url", SEM_REDE);
			antes = n.impresso().length();
			recusado(() -> n.tm.tCFCancelar_NFCe(outra[0], outra[1], outra[2], outra[3], "Cancelamento sem rede"),
					"Unable to resolve host");
			assertTrue(n.impresso().substring(antes).contains("OFF-LINE"));
			// The refused cancel was still stored as one pending cancellation.
			assertEquals(1, n.tm.rNumDocsContingenciaCanc_NFCe());
			File guardado = arquivos(".ctgCanc")[0];
			assertTrue(guardado.getName(), guardado.getName().startsWith("11222333000181_") && guardado.length() > 300);

			System.setProperty("ksoap2.url", n.servico.url());
			char[][] s = new char[6][60];
			// Fills six output buffers. The test reads CNPJ from the first, the note's key from
			// the fifth and the status 101 from the sixth.
			n.tm.tEnvioUnitContingenciaCancOffLine_NFCe(s[0], s[1], s[2], s[3], s[4], s[5]);
			String[] r = saidas(s);
			assertEquals("11222333000181", r[0]);
			assertEquals(outra[2], r[4]);
			assertEquals("101", r[5]);
			assertEquals(0, n.tm.rNumDocsContingenciaCanc_NFCe());
			recusado(() -> n.tm.tCFCancelar_NFCe(outra[0], outra[1], outra[2], outra[3], "Cancelamento repetido"), "cancelada");
		}
	}

	@Test
	public void t10VoidRange() throws Exception {
		try (Nfce n = new Nfce(false)) {
			// accepted voidings report 1: on a new facade, and after refused ones
			assertEquals(1, n.tm.tCFInutilizar_NFCe("5", "7", n.valor("IDE\\Serie"), "Numeracao pulada por falha no sistema"));
			String[] nota = vender(n);
			// Overlaps number 7, which was already voided above.
			recusado(() -> n.tm.tCFInutilizar_NFCe("7", "9", nota[1], "Numeracao pulada por falha no sistema"), "inutilizada");
			// The number of the sale just made is in use, so it cannot be voided.
			recusado(() -> n.tm.tCFInutilizar_NFCe(nota[0], nota[0], nota[1], "Numeracao pulada por falha no sistema"), "utilizado");
			assertEquals(1, n.tm.tCFInutilizar_NFCe("8", "9", nota[1], "Numeracao pulada por falha no sistema"));
		}
	}

	@Test
	public void t11ContingencyOnline() throws Exception {
		try (Nfce n = new Nfce(true)) {
			// The next nNF is read before the sale, so it can be checked that the contingency sale
			// advances it by exactly one.
			int numero = Integer.parseInt(n.valor("IDE\\nNF"));
			n.abrirEVender(PAO);
			n.fechar("10.00");
			String danfe = n.impresso();
			assertTrue(danfe, danfe.contains("Via consumidor") && danfe.contains("EMITIDA EM CONTING"));
			assertEquals(numero + 1, Integer.parseInt(n.valor("IDE\\nNF")));
			String chave = n.valor("NFCE\\ChaveAcesso");
			// Index 34 is the emission-type digit of the 44-digit NF-e access key. 9 is the
			// contingency type, also seen as <tpEmis>9</tpEmis> below.
			assertEquals('9', chave.charAt(34));
			// the protocol kept beside the key is the one the contingency send got
			String protocolo = n.valor("NFCE\\ProtocoloAutorizacao"), nota = n.autorizada(chave);
			assertTrue(nota, nota.contains("<cStat>100</cStat>") && nota.contains("<nProt>" + protocolo + "</nProt>"));
		}
	}

	@Test
	public void t11ContingencyOffline() throws Exception {
		try (Nfce n = new Nfce(false)) {
			int numero = Integer.parseInt(n.valor("IDE\\nNF"));
			venderSemRede(n);
			venderSemRede(n);
			assertEquals(numero + 2, Integer.parseInt(n.valor("IDE\\nNF")));
			assertEquals(2, n.tm.rNumDocsContingencia_NFCe());

			char[][] s = new char[6][60];
			n.tm.tEnvioUnitContingenciaOffLine_NFCe(s[0], s[1], s[2], s[3], s[4], s[5]);
			String[] r = saidas(s);
			// Status 100 with a 15-character protocol, the length of an NF-e protocol number.
			assertEquals("100", r[5]);
			assertEquals(15, r[3].length());
			assertEquals(1, n.tm.rNumDocsContingencia_NFCe());
			String primeira = n.autorizada(r[4]);
			assertTrue(primeira, primeira.contains("<xProd>Pao de Acucar</xProd>") && primeira.contains("<tpEmis>9</tpEmis>"));

			// The batch sends the one remaining note and reports 1.
			assertEquals(1, n.tm.tEnviarContingenciaOffline_NFCe(0));
			assertEquals(0, n.tm.rNumDocsContingencia_NFCe());

			// the facade is back online: the next sale is authorized, printed, numbered once
			int antes = n.impresso().length();
			String[] nota = vender(n);
			assertEquals(numero + 3, Integer.parseInt(nota[0]));
			assertTrue(n.impresso().substring(antes).contains("Via consumidor"));
		}
	}

	@Test
	public void contingencyBatchDeletesOnlyAcceptedFiles() throws Exception {
		try (Nfce n = new Nfce(false)) {
			recusado(() -> n.tm.tEnviarContingenciaOffline_NFCe(0), "Não existem notas em contingência");
			venderSemRede(n);
			File ctg = arquivos(".ctg")[0];
			// a second copy of the same note: the service authorizes one and refuses the other as a duplicate
			Files.copy(ctg.toPath(), new File(ctg.getParentFile(), "copia.ctg").toPath());
			// Fails with code 204 for the copy, while the accepted original's file is deleted,
			// leaving one.
			recusado(() -> n.tm.tEnviarContingenciaOffline_NFCe(5), "c\u00f3digo: 204");
			assertEquals(1, n.tm.rNumDocsContingencia_NFCe());
		}
	}

	@Test
	public void offlineCancelOfJ3CarriesNoEarlierProtocolAndIsSentInBatch() throws Exception {
		try (Nfce n = new Nfce(false)) {
			String[] nota = vender(n);
			n.tm.tCFCancelar_NFCe(nota[0], nota[1], nota[2], nota[3], "Cancelamento por erro no pedido");
			String[] outra = vender(n);
			// The offline cancel takes no protocol argument, unlike tCFCancelar_NFCe.
			assertEquals(1, n.tm.tCFCancelarOffLine_NFCe(outra[0], outra[1], outra[2], "Cancelamento sem rede"));
			String xml = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "XMl_Cancelamento.xml").toPath()),
					StandardCharsets.UTF_8);
			// The cancel XML must name the second note's key and not carry the protocol of the
			// earlier, online cancellation.
			assertTrue(xml, xml.contains(outra[2]) && !xml.contains(nota[3]));
			assertEquals(1, n.tm.tEnviarContingenciaCancOffline_NFCe(0));
			assertEquals(0, n.tm.rNumDocsContingenciaCanc_NFCe());
			recusado(() -> n.tm.tCFCancelar_NFCe(outra[0], outra[1], outra[2], outra[3], "Cancelamento repetido"), "cancelada");
		}
	}

	@Test
	public void queryAfterReprintSendsItsOwnElements() throws Exception {
		try (Nfce n = new Nfce(false)) {
			String[] nota = vender(n);
			n.tm.iCFReImprimir_NFCe("", "", nota[2]);
			char[] out = new char[200];
			// Queries by number range nNF to nNF with option "9+2". The answer must be exactly
			// DocNumero and DocSitCodigo, with nothing left over from the reprint.
			n.tm.rRetornarInformacao_NFCe("NUM", nota[0], nota[0], nota[1], "", "9+2", out);
			assertEquals("<DocNumero>" + nota[0] + "</DocNumero><DocSitCodigo>100</DocSitCodigo>", new String(out).trim());
		}
	}
}
