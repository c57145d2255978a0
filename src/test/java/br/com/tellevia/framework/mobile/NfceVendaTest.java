/*
 * Drives NFC-e sales through the TelleviaMobile facade and checks the results in the XML sent to
 * the service (Nfce.enviado) and in what reached the printer (n.impresso). Each test gets a fresh
 * Nfce from the @Before method, and the @After method closes it. Tests that replace n close the
 * old one first, so the @After method closes the last one. Per-item checks split the sent XML on
 * "<det nItem=", so det[k] holds item k and det[last] also holds the totals that follow it.
 * Settings are written with RegAlterarValor_NFCe and read back with n.valor, and some take effect
 * only in a new Nfce.
 */
package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.NFCe;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T7 and T8: NFC-e settings and a whole sale through the facade, then the faults of the sale path. */
@RunWith(RobolectricTestRunner.class)
public class NfceVendaTest {

	/**
	 * The helper of the running test, built with false (a normal sale, not contingency); some
	 * tests replace it mid-test.
	 */
	private Nfce n;

	@Before
	public void iniciar() throws Exception {
		n = new Nfce(false);
	}

	@After
	public void encerrar() throws Exception {
		n.close();
	}

	/** T8 and the fiscal framework's README example: a whole sale through the facade, authorized and printed. */
	@Test
	public void exemplo() throws Exception {
		// Read from a JVM system property, so a run started with -Dnfce.indisponivel=true
		// exercises the contingency path.
		boolean indisponivel = Boolean.getBoolean("nfce.indisponivel"); // the service answers 109: a contingency sale
		if (indisponivel) {
			n.close();
			// The old instance is closed before it is replaced, so only one helper is open when
			// the @After method runs.
			n = new Nfce(true);
		}
		TelleviaMobile tm = n.tm; // on the printer device, emitter and credentials set, service started (Nfce)
		// Asks for a PDF of the DANFE, which the end of the test reads from external storage.
		tm.RegAlterarValor_NFCe("CONFIGURACAO\\SalvarDanfePDF", "1");
		tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", "");
		tm.aCFVender_NFCe("1", "2", "10.00", "D$", "0", "789001", "UN", "CAFE");
		tm.aCFVender_NFCe("1", "1", "5.50", "D$", "0", "789002", "UN", "PAO");
		tm.aCFTotalizar_NFCe("D$", "0");
		// The payment equals the total, 2 × 10.00 + 5.50 = 25.50.
		tm.aCFEfetuarPagamento_NFCe("01", "25.50");
		assertEquals(1, tm.tCFEncerrar_NFCe("OBRIGADO"));

		String chave = n.valor("NFCE\\ChaveAcesso"), protocolo = n.valor("NFCE\\ProtocoloAutorizacao"), danfe = n.impresso();
		File pdf = new File(Environment.getExternalStorageDirectory(), chave + "_DANFE.pdf");
		// Control characters other than line feed become <XX> hex tags, so ESC/POS commands show
		// up in the console and line breaks stay real.
		System.out.println("chave de acesso: " + chave + "\nprotocolo: " + protocolo + "\nPDF: " + pdf
				+ "\nDANFE recebido pela impressora (bytes de controle em hexa):\n"
				+ Pattern.compile("[\\x00-\\x09\\x0B-\\x1F\\x7F-\\x9F]").matcher(danfe)
						.replaceAll(m -> String.format("<%02X>", (int) m.group().charAt(0))));
		assertTrue(chave, chave.matches("\\d{44}"));
		assertEquals("0", n.valor("CONFIGURACAO\\EstadoCFe"));
		assertEquals("2", n.valor("IDE\\nNF"));
		if (indisponivel) { // printed twice, under a tpEmis 9 key, with no protocol yet
			// Index 34 is the 35th digit of the 44-digit access key, the emission-type digit; 9
			// marks a contingency key, and with no protocol yet the test stops here.
			assertTrue(danfe, danfe.contains("EMITIDA EM CONTING") && danfe.contains("Via estabelecimento") && chave.charAt(34) == '9');
			return;
		}
		// The checks below hold only for a note the service authorized.
		assertTrue(protocolo, protocolo.matches("\\d{15}"));
		assertTrue(danfe, danfe.contains("Protocolo de Autoriza\u00e7\u00e3o: " + protocolo));
		assertTrue(danfe, danfe.contains("VALOR TOTAL R$                             25.50"));
		// ESC 0x81 opens the printer's QR command, and the QR URL must carry the key as chNFe.
		assertTrue(danfe, danfe.contains("\u001B\u0081") && danfe.contains("?chNFe=" + chave + "&"));
		// Read as ISO-8859-1 so each byte maps to one char and the %PDF header compares byte for
		// byte.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}

	@Test
	public void t7ValorGravadoELidoTagDesconhecidaRecusada() {
		assertEquals(1, n.tm.RegAlterarValor_NFCe("NFCE\\MSGPROMOCIONAL\\Titulo", "PROMO"));
		assertEquals("PROMO", n.valor("NFCE\\MSGPROMOCIONAL\\Titulo"));
		// Reads a value that was set before the test began, so a plain read works with no prior
		// write.
		assertEquals("CK-TESTE", n.valor("CONFIGURACAO\\EmpCK"));
		try {
			// An unknown tag is refused with an exception rather than created.
			n.tm.RegAlterarValor_NFCe("CONFIGURACAO\\Inexistente", "1");
			fail();
		} catch (TelleviaException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Tag não encontrada"));
		}
	}

	/** Each value of a tax group survives the save of the whole settings file that any later change makes. */
	@Test
	public void valoresDeImpostoSobrevivemAGravacao() {
		// Each pair is written, then checked at the end after every later write.
		String[][] valores = {{"CONFIGURACAO\\SalvarXMLPDF", "1"}, {"COFINSQTDE\\CST", "03"}, {"COFINSQTDE\\qBCProd", "2.5"},
				{"COFINSST\\vBC", "8.00"}, {"COMB\\cProdANP", "210203001"}, {"ICMSSN202\\orig", "1"},
				{"ICMSSN900\\pRedBCST", "10"}, {"COFINSOUTR\\vAliqProd", "7"}, {"COFINSST\\vAliqProd", "6"}};
		for (String[] v : valores) {
			n.tm.RegAlterarValor_NFCe(v[0], v[1]);
			// These two writes follow each value, so each earlier value must survive the later
			// saves of the settings file.
			n.tm.RegAlterarValor_NFCe("COFINSOUTR\\vCOFINS", "3");
			n.tm.RegAlterarValor_NFCe("COFINSST\\vCOFINS", "3");
		}
		for (String[] v : valores)
			assertEquals(v[0], v[1], n.valor(v[0]));
	}

	@Test
	public void icms00ConfiguradoNoItemEQuantidadeDecimal() throws Exception {
		n.tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", "");
		// Sets ICMS00 for the item sold next: origin 0, CST 00, modBC 3 and a rate of 12.00.
		assertEquals(1, n.tm.aCFConfICMS00_NFCe("0", "00", "3", "12.00"));
		// 1.5 × 10.00 = 15.00, less a discount of 0.50, gives 14.50, the amount passed to fechar.
		n.tm.aCFVender_NFCe("18", "1.5", "10.00", "D$", "0.50", "789001", "KG", "QUEIJO");
		assertEquals(1, n.fechar("14.50"));
		String xml = Nfce.enviado();
		assertTrue(xml, xml.contains("<qCom>1.50</qCom>") && xml.contains("<vDesc>0.50</vDesc>"));
		// vBC is the net item value 14.50, and 14.50 × 12% = 1.74.
		assertTrue(xml, xml.contains("<ICMS00><orig>0</orig><CST>00</CST><modBC>3</modBC><vBC>14.50</vBC><pICMS>12.00</pICMS><vICMS>1.74</vICMS>"));
	}

	@Test
	public void cancelarItemRenumeraEDezItensOuMais() throws Exception {
		n.tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", "");
		// Item i costs i.00; item 1 has quantity 3.5 so that a partial cancel can leave part of
		// it.
		for (int i = 1; i <= 12; i++)
			n.tm.aCFVender_NFCe("1", i == 1 ? "3.5" : "1", i + ".00", "D$", "0", "P" + i, "UN", "ITEM" + i);
		// item 1's entry starts "11*", as item 11's ends
		assertEquals(1, n.tm.aCFCancelarItemParcial_NFCe("1", "2.5"));
		// This discount falls on P11, which a later cancel removes, so it never reaches the total.
		assertEquals(1, n.tm.aCFLancarDescontoItem_NFCe("11", "D$", "1.00"));
		assertEquals(1, n.tm.aCFLancarDescontoItem_NFCe("1", "D$", "0.50"));
		try {
			// A surcharge is refused while item 1 still holds a discount; the discount is
			// cancelled before the surcharge is retried.
			n.tm.aCFLancarAcrescimoItem_NFCe("1", "A$", "0.75");
			fail();
		} catch (TelleviaException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Item já possui desconto/acrescimo"));
		}
		assertEquals(1, n.tm.aCFCancelarDescontoItem_NFCe("1"));
		assertEquals(1, n.tm.aCFLancarAcrescimoItem_NFCe("1", "A$", "0.75"));
		assertEquals(1, n.tm.aCFCancelarItem_NFCe("2"));
		// After item 2 was cancelled the items renumbered, so "10" now names P11, and P10 stays.
		assertEquals(1, n.tm.aCFCancelarItem_NFCe("10"));
		// 1.00 (3.5 less 2.5) + 3 to 9 (42) + 10 + 12 + 0.75 surcharge = 65.75.
		assertEquals(1, n.fechar("65.75"));
		String xml = Nfce.enviado();
		assertTrue(xml, xml.contains("<qCom>1.00</qCom><vUnCom>1.00</vUnCom><vProd>1.00</vProd>") && xml.contains("<vOutro>0.75</vOutro>"));
		String[] produtos = {"P1", "P3", "P4", "P5", "P6", "P7", "P8", "P9", "P10", "P12"};
		for (int i = 0; i < produtos.length; i++)
			assertTrue(xml, xml.contains("<det nItem=\"" + (i + 1) + "\"><prod><cProd>" + produtos[i] + "</cProd>"));
		assertTrue(xml, xml.contains("<vNF>65.75</vNF>") && !xml.contains("nItem=\"11\""));
	}

	/** Each item's ICMS group (with its orig) stays on that item through a cancel; totals add the values each det writes; ICMS20 or ISSQN from the settings. */
	@Test
	public void impostosETotaisDosItens() throws Exception {
		n.tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", "");
		// The ICMS40 group goes only on item 1; item 2 gets the ICMS00 of the settings, as det[2]
		// shows.
		n.tm.aCFConfICMS40_NFCe("0", "40", "", "");
		n.tm.aCFVender_NFCe("18", "1", "3.27", "D$", "0.00", "P1", "UN", "A");
		n.tm.aCFVender_NFCe("18", "1", "8.19", "D$", "0.00", "P2", "UN", "B");
		n.tm.aCFVender_NFCe("18", "1", "1.00", "D$", "0", "P3", "UN", "C");
		n.tm.aCFVender_NFCe("18", "1", "1.00", "D$", "0", "PX", "UN", "X");
		n.tm.aCFConfICMS60_NFCe("0", "60", "", "");
		n.tm.aCFVender_NFCe("18", "1", "2.00", "D$", "0", "P4", "UN", "D");
		// Cancels P3; PX becomes item 3 and P4 becomes item 4.
		n.tm.aCFCancelarItem_NFCe("3");
		n.tm.aCFConfICMS40_NFCe("0", "40", "", ""); // for the next item sold, now item 5
		n.tm.aCFCancelarItem_NFCe("3"); // and after this cancel item 4
		n.tm.aCFVender_NFCe("18", "1", "1.00", "D$", "0", "P5", "UN", "E");
		// Item 1: 3.27 − 1.00 = 2.27; item 2: 8.19 + 2.00 = 10.19, which is also the ICMS base.
		n.tm.aCFLancarDescontoItem_NFCe("1", "D$", "1.00");
		n.tm.aCFLancarAcrescimoItem_NFCe("2", "A$", "2.00");
		// 2.27 + 10.19 + 2.00 (P4) + 1.00 (P5) = 15.46.
		assertEquals(1, n.fechar("15.46"));
		String[] det = Nfce.enviado().split("<det nItem=");
		assertTrue(det[1], det[1].contains("<ICMS40><orig>0</orig><CST>40</CST>") && det[1].contains("<vDesc>1.00</vDesc>"));
		assertTrue(det[2], det[2].contains("<vOutro>2.00</vOutro>") && det[2].contains(
				"<ICMS00><orig>0</orig><CST>00</CST><modBC>3</modBC><vBC>10.19</vBC><pICMS>18.00</pICMS><vICMS>1.83</vICMS>"));
		assertTrue(det[3], det[3].contains("<cProd>P4</cProd>") && det[3].contains("<ICMS60><orig>0</orig><CST>60</CST>"));
		assertTrue(det[4], det[4].contains("<cProd>P5</cProd>") && det[4].contains("<ICMS40><orig>0</orig><CST>40</CST>")
				&& det[4].contains("<ICMSTot><vBC>10.19</vBC><vICMS>1.83</vICMS>") && det[4].contains("<vNF>15.46</vNF>"));

		// vProd 2.99 and 7.48 (2.985 and 7.475 unrounded), vDesc 0.90 and 2.24
		n.abrirEVender(new String[] {"1.5", "1.99", "1", "A"}, new String[] {"2.5", "2.99", "2", "B"});
		// A 30% discount on 10.47 is 3.141, written 3.14, spread as 0.90 and 2.24 over the items.
		n.tm.aCFTotalizar_NFCe("D%", "30"); // more percent than money
		n.tm.aCFEfetuarPagamento_NFCe("01", "7.33");
		assertEquals(1, n.tm.tCFEncerrar_NFCe("OBRIGADO"));
		String xml = Nfce.enviado(), danfe = n.impresso();
		assertTrue(xml, xml.contains("<vProd>10.47</vProd>") && xml.contains("<vDesc>3.14</vDesc>") && xml.contains("<vNF>7.33</vNF>"));
		// The payment of 7.33 covers the total exactly, so no change line is printed.
		assertTrue(danfe, danfe.contains("VALOR TOTAL R$                              7.33") && !danfe.contains("TROCO"));

		// an item discount in percent is that share of the item's value
		n.abrirEVender(new String[] {"2", "2.50", "1", "A"});
		// 10% of 2 × 2.50 = 5.00 is 0.50.
		n.tm.aCFLancarDescontoItem_NFCe("1", "D%", "10");
		assertEquals(1, n.fechar("4.50"));
		xml = Nfce.enviado();
		assertTrue(xml, xml.contains("<vDesc>0.50</vDesc>") && xml.contains("<vNF>4.50</vNF>"));

		// Clears the ICMS00 group and fills ICMS20, and the reopened helper picks ICMS20.
		String[][] grupos = {{"ICMS00\\orig", ""}, {"ICMS00\\CST", ""}, {"ICMS00\\modBC", ""}, {"ICMS20\\orig", "0"},
				{"ICMS20\\CST", "20"}, {"ICMS20\\modBC", "3"}, {"ICMS20\\pRedBC20", "10.00"}};
		for (String[] v : grupos)
			n.tm.RegAlterarValor_NFCe(v[0], v[1]);
		n.close(); // a new process, which chooses the groups again
		n = new Nfce(false);
		n.abrirEVender(new String[] {"1", "10.00", "1", "A"});
		assertEquals(1, n.fechar("10.00"));
		xml = Nfce.enviado();
		assertTrue(xml, xml.contains("<ICMS20><orig>0</orig><CST>20</CST><modBC>3</modBC><pRedBC>10.00</pRedBC><vBC>"));

		for (String[] v : grupos)
			n.tm.RegAlterarValor_NFCe(v[0], "");
		// With the ICMS groups cleared and ISSQN filled, the items are taxed as services.
		n.tm.RegAlterarValor_NFCe("ISSQN\\vAliq", "2.00");
		n.tm.RegAlterarValor_NFCe("ISSQN\\cListServ", "14.01");
		n.close();
		n = new Nfce(false);
		n.abrirEVender(new String[] {"1", "9.90", "1", "A"}, new String[] {"1", "7.25", "2", "B"}); // ISSQN 0.198 and 0.145
		try {
			// The note is still sent before the exception, so its XML can be read below.
			n.fechar("17.15");
		} catch (TelleviaException e) { // a note of services alone is not laid out in a DANFE (Layout)
		}
		det = Nfce.enviado().split("<det nItem=");
		assertTrue(det[1], det[1].contains("<ISSQN><vBC>9.90</vBC><vAliq>2.00</vAliq><vISSQN>0.20</vISSQN>"));
		// vISS 0.35 is the per-item 0.20 plus 0.145 written as 0.15, not 2% of 17.15 (0.343).
		assertTrue(det[2], det[2].contains("<ISSQNtot><vServ>17.15</vServ><vBC>17.15</vBC><vISS>0.35</vISS>"));
	}

	/** PIS and COFINS of each det from their own settings, amounts with two decimals and ICMSTot adding them as written. */
	@Test
	public void pisECofinsDosItens() throws Exception {
		// PISOUTR by rate and COFINSST by quantity with a unit rate of 0.2000.
		String[][] grupos = {{"PISOUTR\\CST", "99"}, {"PISOUTR\\pPIS", "1.65"}, {"COFINSST\\pCOFINS", "0"}, {"COFINSST\\vAliqProd", "0.2000"}};
		for (String[] v : grupos)
			n.tm.RegAlterarValor_NFCe(v[0], v[1]);
		n.abrirEVender(new String[] {"2", "4.00", "1", "A"}, new String[] {"1", "2.00", "2", "B"});
		assertEquals(1, n.fechar("10.00"));
		String[] det = Nfce.enviado().split("<det nItem=");
		// 2 units × 0.2000 = 0.40.
		assertTrue(det[1], det[1].contains("<qBCProd>2.0</qBCProd><vAliqProd>0.2000</vAliqProd><vCOFINS>0.40</vCOFINS></COFINSST>"));
		// 1.65% of 2.00 is 0.033, written 0.03, and the unused quantity fields are empty elements.
		assertTrue(det[2], det[2].contains("<PISOUTR><CST>99</CST><vBC>2.00</vBC><pPIS>1.65</pPIS><qBCProd /><vAliqProd /><vPIS>0.03</vPIS></PISOUTR>"));

		for (String[] v : grupos)
			n.tm.RegAlterarValor_NFCe(v[0], "");
		n.close(); // a new process, which chooses the groups again
		n = new Nfce(false);
		grupos = new String[][] {{"PISALIQ\\CST", "01"}, {"PISALIQ\\pPIS", "1.65"}, {"COFINSQTDE\\CST", "03"},
				{"COFINSQTDE\\vAliqProd", "0.2000"}};
		for (String[] v : grupos)
			n.tm.RegAlterarValor_NFCe(v[0], v[1]);
		n.abrirEVender(new String[] {"3", "0.10", "1", "A"}, new String[] {"1", "2.99", "2", "B"}, new String[] {"1", "0.30", "3", "C"});
		assertEquals(1, n.fechar("3.59"));
		det = Nfce.enviado().split("<det nItem=");
		// 1.65% of 0.30 is 0.00495, written 0.00; COFINS by quantity is 3 × 0.2000 = 0.60.
		assertTrue(det[1], det[1].contains("<PISALIQ><CST>01</CST><vBC>0.30</vBC><pPIS>1.65</pPIS><vPIS>0.00</vPIS>")
				&& det[1].contains("<COFINSQTDE><CST>03</CST><qBCProd>3.0</qBCProd><vAliqProd>0.2000</vAliqProd><vCOFINS>0.60</vCOFINS>"));
		assertTrue(det[2], det[2].contains("<vPIS>0.05</vPIS>"));
		// vCOFINS 1.00 is 0.60 + 0.20 + 0.20 from the three items.
		assertTrue(det[3], det[3].contains("<vPIS>0.05</vPIS><vCOFINS>1.00</vCOFINS>")); // ICMSTot: 0.00 + 0.05 + 0.00

		for (String[] v : grupos)
			n.tm.RegAlterarValor_NFCe(v[0], "");
		n.close();
		n = new Nfce(false);
		grupos = new String[][] {{"COFINSOUTR\\CST", "49"}, {"COFINSOUTR\\pCOFINS", "0"}, {"COFINSOUTR\\vAliqProd", "0.1000"}};
		for (String[] v : grupos)
			n.tm.RegAlterarValor_NFCe(v[0], v[1]);
		n.abrirEVender(new String[] {"3", "5.00", "1", "A"});
		assertEquals(1, n.fechar("15.00"));
		String xml = Nfce.enviado();
		// A COFINSOUTR with a unit rate is computed by quantity, so the base and percent elements
		// are empty.
		assertTrue(xml, xml.contains("<COFINSOUTR><CST>49</CST><vBC /><pCOFINS /><qBCProd>3.0</qBCProd><vAliqProd>0.1000</vAliqProd>"));
	}

	@Test
	public void documentoRejeitadoGuardaCodigoDoServidor() throws Exception {
		n.abrirEVender(new String[] {"1", "1.00", "1", "A"});
		assertEquals(1, n.fechar("1.00"));
		// Puts back the number just used, so the next note repeats it.
		n.tm.RegAlterarValor_NFCe("IDE\\nNF", "1");
		n.abrirEVender(new String[] {"1", "1.00", "1", "A"});
		try {
			n.fechar("1.00");
			fail();
		} catch (TelleviaException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Duplicidade de NF-e"));
		}
		// Reaches the private nf field by reflection to read the service's code stored on the NFCe
		// object.
		Field nf = TelleviaMobile.class.getDeclaredField("nf");
		nf.setAccessible(true);
		assertEquals(204, ((NFCe) nf.get(n.tm)).erro);
	}

	/** Carrier, total discount, item count and extended info of one sale do not leak into the next one on the same facade. */
	@Test
	public void segundaVendaNaMesmaFachada() throws Exception {
		n.abrirEVender(new String[] {"1", "10.00", "1", "A"});
		n.tm.aCFTotalizar_NFCe("D$", "1.00");
		n.tm.aCFEfetuarPagamento_NFCe("01", "9.00");
		// Adds a carrier to the first sale only; the second sale's XML must not contain it.
		n.tm.aCFIdentificarTransportadora_NFCe("11222333000181", "TRANSPORTES", "", "", "", "");
		assertEquals(1, n.tm.tCFEncerrar_NFCe("OBRIGADO"));

		n.tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", "");
		n.tm.aCFConfICMS00_NFCe("0", "00", "3", "12.00");
		n.tm.aCFVender_NFCe("1", "2", "5.00", "D$", "0", "2", "UN", "B");
		char[] info = new char[50];
		// Index 1 reads "1" while one item is sold, and after the total discount "8.0", which is 2
		// × 5.00 − 2.00.
		n.tm.rInfoEstendida_NFCe("1", info);
		assertEquals("1", new String(info).trim());
		n.tm.aCFTotalizar_NFCe("D$", "2.00");
		n.tm.rInfoEstendida_NFCe("1", info = new char[50]);
		assertEquals("8.0", new String(info).trim());
		n.tm.aCFEfetuarPagamento_NFCe("01", "8.00");
		assertEquals(1, n.tm.tCFEncerrar_NFCe("OBRIGADO"));
		String xml = Nfce.enviado();
		assertTrue(xml, xml.contains("<vDesc>2.00</vDesc>") && xml.contains("<vNF>8.00</vNF>") && !xml.contains("<transporta>")
				&& xml.contains("<pICMS>12.00</pICMS>"));
	}

	/** The QR URL of a DANFE: its hash is the SHA-1 of its parameters up to the token id followed by the token (CSC). */
	private static void hashDoQrCode(String danfe) throws Exception {
		// Captures the parameters from chNFe up to cIdToken=000001 and the 40-hex-digit hash that
		// follows them.
		Matcher m = Pattern.compile("\\?(chNFe=[^?]*?&cIdToken=000001)&cHashQRCode=([0-9a-f]{40})").matcher(danfe);
		assertTrue(danfe, m.find());
		StringBuilder hash = new StringBuilder();
		// SHA-1 of the parameters followed by the CSC, written as lowercase hex, must equal the
		// printed hash.
		for (byte b : MessageDigest.getInstance("SHA-1").digest((m.group(1) + "CSC-TESTE").getBytes(StandardCharsets.UTF_8)))
			hash.append(String.format("%02x", b));
		assertEquals(hash.toString(), m.group(2));
	}

	/** A production DANFE: no homologation mark, the QR hash with and without consumer; then what it prints of the tax-law message and payments. */
	@Test
	public void danfeDeProducao() throws Exception {
		// TipoAmbiente 1 is production, so the QR carries tpAmb=1 and the DANFE shows no
		// homologation mark.
		n.tm.RegAlterarValor_NFCe("CONFIGURACAO\\TipoAmbiente", "1");
		n.abrirEVender(new String[] {"1", "3.00", "1", "A"});
		assertEquals(1, n.fechar("3.00"));
		String danfe = n.impresso();
		assertTrue(danfe, danfe.contains("&tpAmb=1&") && !danfe.contains("HOMOLOGA"));
		hashDoQrCode(danfe);

		// a consumer identified by CPF: cDest in the QR and its hash
		int antes = danfe.length();
		// The CPF passed as the consumer makes the QR carry cDest, and the hash still has to
		// match.
		n.tm.aCFAbrir_NFCe("12345678909", "", "", "", "", "", "", "", "");
		n.tm.aCFVender_NFCe("1", "1", "4.00", "D$", "0", "2", "UN", "B");
		assertEquals(1, n.fechar("4.00"));
		danfe = n.impresso().substring(antes);
		assertTrue(danfe, danfe.contains("&cDest=12345678909&"));
		hashDoQrCode(danfe);

		// an empty tax-law message and a payment code without its own label, on the printed DANFE and in its PDF
		n.tm.RegAlterarValor_NFCe("CONFIGURACAO\\SalvarDanfePDF", "1");
		// An empty tax-law message still lets the DANFE and its PDF be produced.
		n.tm.RegAlterarValor_NFCe("NFCE\\MsgLeiDoImposto", "");
		n.abrirEVender(new String[] {"1", "5.00", "1", "A"});
		n.tm.aCFTotalizar_NFCe("D$", "0");
		n.tm.aCFEfetuarPagamento_NFCe("01", "2.00");
		// Code 17 has no label of its own, so its 3.00 is shown as Outros, checked in the PDF
		// text.
		n.tm.aCFEfetuarPagamento_NFCe("17", "3.00");
		assertEquals(1, n.tm.tCFEncerrar_NFCe("OBRIGADO"));
		PdfReader pdf = new PdfReader(new File(Environment.getExternalStorageDirectory(), n.valor("NFCE\\ChaveAcesso") + "_DANFE.pdf").getPath());
		String texto = "";
		for (int i = 1; i <= pdf.getNumberOfPages(); i++)
			texto += PdfTextExtractor.getTextFromPage(pdf, i);
		// (?s) lets .* cross line breaks, and \s+ allows the layout's spacing between label and
		// amount.
		assertTrue(texto, texto.matches("(?s).*Outros\\s+3\\.00.*"));
	}
}
