package br.com.tellevia.framework.mobile;

import android.os.Environment;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import org.robolectric.RuntimeEnvironment;
import standin.ImpressoraTcp;
import standin.ServicoRecepcao;

/** Shared NFC-e test setup: a printer device, a reception service, a facade on the printer with emitter and credentials. */
public final class Nfce implements Closeable {

	public final ImpressoraTcp impressora;
	public final ServicoRecepcao servico;
	public final TelleviaMobile tm;

	public Nfce(boolean autoridadeIndisponivel) throws Exception {
		// as in a new process: the framework keeps its settings holders in static fields
		for (Field f : Class.forName("br.com.tellevia.framework.mobile.gne.Objetos").getDeclaredFields()) {
			f.setAccessible(true);
			f.set(null, null);
		}
		impressora = new ImpressoraTcp();
		servico = ServicoRecepcao.iniciar(autoridadeIndisponivel);
		System.setProperty("ksoap2.url", servico.url());
		tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(),
				"@FRAMEWORK(TRATAEXCECAO=TRUE)@SOCKET(HOST=127.0.0.1;PORT=" + impressora.porta() + ";TIMEOUT=2000)");
		tm.iniciarComunicacao();
		String[][] emitente = {{"EMIT\\CNPJ", "11222333000181"}, {"EMIT\\ENDEREMIT\\UF", "RS"},
				{"CONFIGURACAO\\EmpPK", "PK-TESTE"}, {"CONFIGURACAO\\EmpCK", "CK-TESTE"}, {"CONFIGURACAO\\EmpCO", "1"},
				{"CONFIGURACAO\\IdToken", "000001"}, {"CONFIGURACAO\\Token", "CSC-TESTE"}};
		for (String[] v : emitente)
			tm.RegAlterarValor_NFCe(v[0], v[1]);
	}

	/** Opens a sale without consumer and sells each item given as {quantity, unit price, code, description}. */
	public void abrirEVender(String[]... itens) {
		tm.aCFAbrir_NFCe("", "", "", "", "", "", "", "", "");
		for (String[] item : itens)
			tm.aCFVender_NFCe("1", item[0], item[1], "D$", "0", item[2], "UN", item[3]);
	}

	/** Totals without discount, pays in cash and closes. */
	public int fechar(String valor) {
		tm.aCFTotalizar_NFCe("D$", "0");
		tm.aCFEfetuarPagamento_NFCe("01", valor);
		return tm.tCFEncerrar_NFCe("OBRIGADO");
	}

	public String valor(String tag) {
		char[] buf = new char[200];
		tm.regRetornarValor_NFCe(tag, buf);
		return new String(buf).trim();
	}

	/** The nfeProc the service keeps for a key: DocXML of a query by key. */
	public String autorizada(String chave) {
		char[] buf = new char[20000];
		tm.rRetornarInformacao_NFCe("CHAVE", "", "", "", chave, "3", buf);
		String docXml = new String(buf).replace("\u0000", "").trim().replaceAll("</?DocXML>", "");
		return new String(Base64.getDecoder().decode(docXml), StandardCharsets.UTF_8);
	}

	/** The last NF-e built (EnvioWS.xml). */
	public static String enviado() throws IOException {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "EnvioWS.xml").toPath()),
				StandardCharsets.UTF_8);
	}

	/** What the printer received, once it stops growing. */
	public String impresso() throws InterruptedException {
		String antes;
		do {
			antes = impressora.recebidos();
			Thread.sleep(150);
		} while (!antes.equals(impressora.recebidos()));
		return antes;
	}

	@Override
	public void close() throws IOException {
		tm.fecharComunicacao();
		servico.parar();
		impressora.close();
		System.clearProperty("ksoap2.url");
	}
}
