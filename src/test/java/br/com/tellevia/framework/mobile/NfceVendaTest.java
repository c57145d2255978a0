package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T7 and T8: NFC-e settings and a whole sale through the facade, then the faults of the sale path. */
@RunWith(RobolectricTestRunner.class)
public class NfceVendaTest {

	private Nfce n;

	@Before
	public void iniciar() throws Exception {
		n = new Nfce(false);
	}

	@After
	public void encerrar() throws Exception {
		n.close();
	}

	@Test
	public void t8VendaAutorizadaEImpressa() throws Exception {
		n.tm.RegAlterarValor_NFCe("CONFIGURACAO\\SalvarDanfePDF", "1");
		n.abrirEVender(new String[] {"2", "10.00", "789001", "CAFE"}, new String[] {"1", "5.50", "789002", "PAO"});
		assertEquals(1, n.fechar("25.50"));

		String chave = n.valor("NFCE\\ChaveAcesso"), protocolo = n.valor("NFCE\\ProtocoloAutorizacao");
		assertTrue(chave, chave.matches("\\d{44}"));
		assertTrue(protocolo, protocolo.matches("\\d{15}"));
		assertEquals("0", n.valor("CONFIGURACAO\\EstadoCFe"));
		assertEquals("2", n.valor("IDE\\nNF"));
		String danfe = n.impresso();
		assertTrue(danfe, danfe.contains("Protocolo de Autoriza\u00e7\u00e3o: " + protocolo));
		assertTrue(danfe, danfe.contains("VALOR TOTAL R$                             25.50"));
		assertTrue(danfe, danfe.contains("\u001B\u0081") && danfe.contains("?chNFe=" + chave + "&"));
		File pdf = new File(Environment.getExternalStorageDirectory(), chave + "_DANFE.pdf");
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}
}
