/*
 * Stand-in for the NFC-e reception web service (SOAP 1.1, operation "Execute" of namespace "InvoiCy", SOAPAction
 * "InvoiCy/Execute") that TelleviaMobile.wsEnviarCupomNFCe calls. A server that cannot be had here: this is a small
 * local HTTP server on the loopback interface that does the service's work on what it receives. Point the framework at
 * it with the system property "ksoap2.url" (honoured by the ksoap2 stand-in) set to url().
 *
 * Each DadosItem/Documento is dispatched on its root element (local names, any namespace, any case):
 * - NFe: checks the 44-digit key (check digit, and the fields it is made of), authorizes it with a new protocol, the
 *   time and a SHA-1 digest of the document, keeps the nfeProc; rejections carry a code and description. When the
 *   tax authority is unavailable (iniciar(true)) a normal document gets 109 and a contingency one (tpEmis 9) is
 *   authorized.
 * - EnvioEvento: cancels an authorized note (by key, or by number and series): new protocol, Situacao 101.
 * - Inutilizacao: voids a number range of a series, unless it holds an authorized or already voided number.
 * - Consulta: by key, by number range and series, or by date range, one Documento per note (the twelfth child is the
 *   time the query was received, DocXML the base64 of the nfeProc); with no criterion it answers the service status.
 * One document gives its own code in MensagemItem/Codigo; several give 100 and each Documento its own Situacao.
 * The EmpCK digest is not checked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Each POST is handled by atender: it checks the SOAPAction header, parses the envelope and hands
 * the element under Execute to executar, and any exception on that path is answered as a SOAP
 * Fault with HTTP 500. executar is synchronized, so requests are processed one at a time, and it
 * runs processar on each DadosItem in order, dispatching on the document's root name. Notes and
 * voided ranges are kept in notas and inutilizadas for the life of the server and shared by all
 * requests, so a later cancellation, voiding or query sees what earlier requests authorized. Each
 * handler appends its Documento text to the shared list and returns the code and description,
 * which executar writes into the MensagemItem.
 */
public class ServicoRecepcao
{
	private static final String NS_NFE = "http://www.portalfiscal.inf.br/nfe";
	private static final String AUTORIZADO = "Autorizado o uso da NFC-e";
	private static final String CANCELADO = "Cancelamento de NF-e homologado";

	/** One authorized note, kept for cancellation, voiding checks and queries. */
	private static class Nota
	{
		String chave, numero, serie, protocolo, dhEmi, cnpjDestinatario, valorTotal, nfeProc;
		boolean cancelada;
	}

	private final HttpServer servidor;
	private final boolean autoridadeIndisponivel;
	private final Map<String, Nota> notas = new LinkedHashMap<String, Nota>();
	private final List<long[]> inutilizadas = new ArrayList<long[]>();	// {serie, inicial, final}
	private long sequencia;

	private ServicoRecepcao(boolean autoridadeIndisponivel) throws IOException
	{
		this.autoridadeIndisponivel = autoridadeIndisponivel;
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/", this::atender);
	}

	/** Starts the service on a free loopback port; with true the tax authority is unavailable (code 109). */
	public static ServicoRecepcao iniciar(boolean autoridadeIndisponivel)
	{
		try
		{
			ServicoRecepcao servico = new ServicoRecepcao(autoridadeIndisponivel);
			servico.servidor.start();
			return servico;
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Nao foi possivel iniciar o servico de recepcao: " + e.getMessage(), e);
		}
	}

	public String url()
	{
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/arecepcao.aspx";
	}

	public void parar()
	{
		servidor.stop(0);
	}

	private void atender(HttpExchange troca) throws IOException
	{
		int status = 200;
		String resposta, tipo = "text/xml; charset=utf-8";
		try
		{
			String acao = troca.getRequestHeaders().getFirst("SOAPAction");
			if (acao == null || !acao.replace("\"", "").equals("InvoiCy/Execute"))
				throw new IllegalArgumentException("SOAPAction nao reconhecida: " + acao);
			Element envelope = ler(new String(lerTudo(troca.getRequestBody()), "UTF-8"));
			Element execute = primeiroFilho(filho(envelope, "Body"));
			if (execute == null || !execute.getLocalName().equals("Execute"))
				throw new IllegalArgumentException("Operacao nao reconhecida");
			resposta = executar(primeiroFilho(execute));
		}
		catch (Exception e)
		{
			status = 500;
			resposta = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Client</faultcode>" + el("faultstring", String.valueOf(e.getMessage()))
					+ "</soap:Fault></soap:Body></soap:Envelope>";
		}
		byte[] bytes = resposta.getBytes("UTF-8");
		troca.getResponseHeaders().set("Content-Type", tipo);
		troca.sendResponseHeaders(status, bytes.length);
		OutputStream saida = troca.getResponseBody();
		saida.write(bytes);
		saida.close();
	}

	/** Runs every DadosItem of one request and builds the SOAP reply. */
	private synchronized String executar(Element recepcao) throws Exception
	{
		boolean semRaiz = recepcao != null && recepcao.getLocalName().equals("Recepcaows");
		List<Element> itens = filhos(filho(recepcao, "Dados"), "DadosItem");
		if (itens.isEmpty())
			throw new IllegalArgumentException("Nenhum documento em Dados");
		String dhRecbto = agora();
		List<String> documentos = new ArrayList<String>();
		String[] resultado = null;
		for (Element item : itens)
			resultado = processar(texto(item, "Documento"), texto(item, "Parametros"), dhRecbto, semRaiz, documentos);
		if (itens.size() > 1)
			resultado = new String[] { "100", "Lote processado: " + itens.size() + " documentos" };

		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ExecuteResponse xmlns=\"InvoiCy\"><Invoicyretorno><Mensagem><MensagemItem>");
		sb.append(el("Codigo", resultado[0])).append(el("Descricao", resultado[1])).append("<Documentos>");
		for (String documento : documentos)
			sb.append("<DocumentosItem>").append(el("Documento", documento)).append("</DocumentosItem>");
		return sb.append("</Documentos></MensagemItem></Mensagem></Invoicyretorno></ExecuteResponse></soap:Body></soap:Envelope>")
				.toString();
	}

	/** Handles one document; appends its reply Documento(s) and returns {code, description}. */
	private String[] processar(String xml, String parametros, String dhRecbto, boolean semRaiz, List<String> documentos)
	{
		Element raiz;
		try
		{
			raiz = ler(xml);
		}
		catch (Exception e)
		{
			return rejeitar(documentos, "", "225", "Rejei\u00e7\u00e3o: Falha no Schema XML do documento");
		}
		String nome = raiz.getLocalName();
		if (nome.equalsIgnoreCase("NFe"))
			return autorizar(raiz, xml, dhRecbto, semRaiz, documentos);
		if (nome.equalsIgnoreCase("EnvioEvento"))
			return cancelar(raiz, dhRecbto, documentos);
		if (nome.equalsIgnoreCase("Inutilizacao"))
			return inutilizar(raiz, dhRecbto, documentos);
		if (nome.equalsIgnoreCase("Consulta"))
			return consultar(raiz, parametros, dhRecbto, documentos);
		return rejeitar(documentos, "", "225", "Rejei\u00e7\u00e3o: Documento n\u00e3o reconhecido: " + nome);
	}

	private String[] autorizar(Element nfe, String xml, String dhRecbto, boolean semRaiz, List<String> documentos)
	{
		Element inf = filho(nfe, "infNFe");
		String chave = inf == null ? "" : inf.getAttribute("Id").replaceFirst("^NFe", "");
		if (!chave.matches("\\d{44}"))
			return rejeitar(documentos, chave, "225", "Rejei\u00e7\u00e3o: Falha no Schema XML: chave de acesso (Id) sem 44 d\u00edgitos");
		if (digito(chave.substring(0, 43)) != chave.charAt(43) - '0')
			return rejeitar(documentos, chave, "236", "Rejei\u00e7\u00e3o: Chave de Acesso com d\u00edgito verificador inv\u00e1lido");

		// No XML signature of the NFe is checked here, whereas the tax authority rejects an
		// unsigned or wrongly signed NF-e.
		Element ide = filho(inf, "ide");
		String numero = texto(ide, "nNF"), serie = texto(ide, "serie"), tpEmis = texto(ide, "tpEmis"), dhEmi = texto(ide, "dhEmi");
		try
		{
			String montada = texto(ide, "cUF") + dhEmi.substring(2, 4) + dhEmi.substring(5, 7)
					+ texto(filho(inf, "emit"), "CNPJ") + texto(ide, "mod") + String.format("%03d", Long.parseLong(serie))
					+ String.format("%09d", Long.parseLong(numero)) + tpEmis
					+ String.format("%08d", Long.parseLong(texto(ide, "cNF"))) + texto(ide, "cDV");
			if (!montada.equals(chave))
				throw new IllegalArgumentException();
		}
		catch (RuntimeException e)
		{
			return rejeitar(documentos, chave, "502", "Rejei\u00e7\u00e3o: Erro na Chave de Acesso - Campo Id n\u00e3o corresponde \u00e0 concatena\u00e7\u00e3o dos campos correspondentes");
		}
		if (autoridadeIndisponivel && !tpEmis.equals("9"))
			return rejeitar(documentos, chave, "109", "Servi\u00e7o Paralisado sem Previs\u00e3o");
		if (inutilizado(serie, numero) != null)
			return rejeitar(documentos, chave, "206", "Rejei\u00e7\u00e3o: NF-e j\u00e1 est\u00e1 inutilizada na Base de dados da SEFAZ");
		Nota existente = nota(serie, numero);
		if (existente != null)
			return existente.chave.equals(chave)
					? rejeitar(documentos, chave, "204", "Rejei\u00e7\u00e3o: Duplicidade de NF-e [nProt:" + existente.protocolo + "]")
					: rejeitar(documentos, chave, "539", "Rejei\u00e7\u00e3o: Duplicidade de NF-e com diferen\u00e7a na Chave de Acesso [chNFe:" + existente.chave + "]");

		Nota nota = new Nota();
		nota.chave = chave;
		nota.numero = numero;
		nota.serie = serie;
		nota.dhEmi = dhEmi;
		nota.protocolo = novoProtocolo();
		Element dest = filho(inf, "dest");
		nota.cnpjDestinatario = texto(dest, "CNPJ").isEmpty() ? texto(dest, "CPF") : texto(dest, "CNPJ");
		nota.valorTotal = texto(filho(inf, "total"), "vNF");
		String corpo = xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>\\s*", "");
		String digest;
		try
		{
			// digVal here is the SHA-1 of the whole document text without its XML declaration and
			// without canonicalization, whereas in a real protNFe it is the signature's digest of
			// the canonicalized infNFe.
			digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(corpo.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		// versao comes before xmlns on the root so that the first `versao="3.10">` is the one of infNFe.
		nota.nfeProc = "<nfeProc versao=\"3.10\" xmlns=\"" + NS_NFE + "\">" + corpo + "<protNFe versao=\"3.10\"><infProt>"
				+ el("tpAmb", texto(ide, "tpAmb")) + el("verAplic", "ServicoRecepcao") + el("chNFe", chave)
				+ el("dhRecbto", dhRecbto) + el("nProt", nota.protocolo) + el("digVal", digest) + el("cStat", "100")
				+ el("xMotivo", AUTORIZADO) + "</infProt></protNFe></nfeProc>";
		notas.put(chave, nota);

		String filhos = el("DocModelo", "NFCe") + el("DocNumero", numero) + el("DocSerie", serie) + el("DocChaAcesso", chave)
				+ el("DocProtocolo", nota.protocolo) + el("DocDhAut", dhRecbto) + el("DocDigestValue", digest)
				+ situacao("100", AUTORIZADO);
		// The simulation environment (wrapper Recepcaows) answers the children without a root, plus LinkXML.
		documentos.add(semRaiz ? filhos + el("LinkXML", link(chave)) : "<Documento>" + filhos + "</Documento>");
		return new String[] { "100", AUTORIZADO };
	}

	private String[] cancelar(Element evento, String dhRecbto, List<String> documentos)
	{
		String chave = texto(evento, "ChaAcesso");
		Nota nota = chave.isEmpty() ? nota(texto(evento, "NtfSerie"), texto(evento, "NtfNumero")) : nota(chave);
		if (nota == null)
			return rejeitar(documentos, chave, "217", "Rejei\u00e7\u00e3o: NFC-e n\u00e3o consta na base de dados da SEFAZ");
		if (nota.cancelada)
			return rejeitar(documentos, nota.chave, "218", "Rejei\u00e7\u00e3o: NFC-e j\u00e1 est\u00e1 cancelada na base de dados da SEFAZ");
		nota.cancelada = true;
		documentos.add("<Documento>" + el("DocModelo", "NFCe") + el("DocNumero", nota.numero) + el("DocSerie", nota.serie)
				+ el("DocChaAcesso", nota.chave) + el("DocProtocolo", novoProtocolo()) + el("DocDhAut", dhRecbto)
				+ situacao("101", CANCELADO) + "</Documento>");
		return new String[] { "100", "Evento registrado e vinculado a NFC-e" };
	}

	private String[] inutilizar(Element pedido, String dhRecbto, List<String> documentos)
	{
		String serie = texto(pedido, "Serie");
		long inicial = numero(texto(pedido, "NumeroInicial")), fim = numero(texto(pedido, "NumeroFinal"));
		if (numero(serie) < 0 || inicial < 1 || fim < inicial)
			return rejeitar(documentos, "", "225", "Rejei\u00e7\u00e3o: Falha no Schema XML: s\u00e9rie ou faixa de numera\u00e7\u00e3o inv\u00e1lida");
		for (Nota nota : notas.values())
			if (numero(nota.serie) == numero(serie) && numero(nota.numero) >= inicial && numero(nota.numero) <= fim)
				return rejeitar(documentos, nota.chave, "241", "Rejei\u00e7\u00e3o: Um n\u00famero da faixa j\u00e1 foi utilizado [nNF:" + nota.numero + "]");
		for (long[] faixa : inutilizadas)
			if (faixa[0] == numero(serie) && inicial <= faixa[2] && fim >= faixa[1])
				return rejeitar(documentos, "", "256", "Rejei\u00e7\u00e3o: Uma NF-e da faixa j\u00e1 est\u00e1 inutilizada na Base de dados da SEFAZ");
		inutilizadas.add(new long[] { numero(serie), inicial, fim });
		documentos.add("<Documento>" + el("DocModelo", "NFCe") + el("DocSerie", serie) + el("DocNumeroInicial", String.valueOf(inicial))
				+ el("DocNumeroFinal", String.valueOf(fim)) + el("DocProtocolo", novoProtocolo()) + el("DocDhAut", dhRecbto)
				+ situacao("102", "Inutiliza\u00e7\u00e3o de n\u00famero homologado") + "</Documento>");
		return new String[] { "100", "Inutiliza\u00e7\u00e3o de n\u00famero homologado" };
	}

	private String[] consultar(Element consulta, String parametros, String dhRecbto, List<String> documentos)
	{
		Element opcoes = null;
		try
		{
			opcoes = parametros.trim().isEmpty() ? null : ler(parametros);
		}
		catch (Exception e)
		{
			// Unreadable options: the defaults below apply.
		}
		boolean completo = !texto(opcoes, "XMLCompleto").equalsIgnoreCase("N"), comLink = texto(opcoes, "XMLLink").equalsIgnoreCase("S");
		String chave = texto(consulta, "ChaveAcesso"), serie = texto(consulta, "Serie");
		String dataInicial = texto(consulta, "DataEmissaoInicial"), dataFinal = texto(consulta, "DataEmissaoFinal");
		long inicial = numero(texto(consulta, "NumeroInicial")), fim = numero(texto(consulta, "NumeroFinal"));

		List<Nota> achadas = new ArrayList<Nota>();
		if (!chave.isEmpty())
		{
			if (nota(chave) != null)
				achadas.add(nota(chave));
		}
		else if (!dataInicial.isEmpty() || !dataFinal.isEmpty())
		{
			for (Nota nota : notas.values())
			{
				String emissao = nota.dhEmi.length() > 19 ? nota.dhEmi.substring(0, 19) : nota.dhEmi;
				if ((dataInicial.isEmpty() || emissao.compareTo(dataInicial) >= 0) && (dataFinal.isEmpty() || emissao.compareTo(dataFinal) <= 0))
					achadas.add(nota);
			}
		}
		else if (inicial > 0 || fim > 0)
		{
			for (Nota nota : notas.values())
				if ((serie.isEmpty() || numero(nota.serie) == numero(serie)) && numero(nota.numero) >= inicial && numero(nota.numero) <= Math.max(inicial, fim))
					achadas.add(nota);
		}
		else
		{
			// No criterion: the service answers its status, in the shape of a query reply (dhRecbto twelfth).
			documentos.add("<Documento><DocModelo/><DocNumero/><DocSerie/><DocChaAcesso/><DocProtocolo/>" + el("DocSitCodigo", "107")
					+ el("DocSitDescricao", "Servi\u00e7o em Opera\u00e7\u00e3o") + "<Resumo><DocDataEmissao/><DocCNPJDestinatario/><DocVlrTotal/></Resumo>"
					+ "<DocXML/><LinkXML/>" + situacao("107", "Servi\u00e7o em Opera\u00e7\u00e3o") + el("dhRecbto", dhRecbto) + "</Documento>");
			return new String[] { "100", "Servi\u00e7o em Opera\u00e7\u00e3o" };
		}
		if (achadas.isEmpty())
			return rejeitar(documentos, chave, "217", "Nenhuma NFC-e encontrada para os par\u00e2metros da consulta");

		for (Nota nota : achadas)
		{
			String codigo = nota.cancelada ? "101" : "100", descricao = nota.cancelada ? CANCELADO : AUTORIZADO;
			String docXml;
			try
			{
				docXml = completo ? Base64.getEncoder().encodeToString(nota.nfeProc.getBytes("UTF-8")) : "";
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
			documentos.add("<Documento>" + el("DocModelo", "NFCe") + el("DocNumero", nota.numero) + el("DocSerie", nota.serie)
					+ el("DocChaAcesso", nota.chave) + el("DocProtocolo", nota.protocolo) + el("DocSitCodigo", codigo)
					+ el("DocSitDescricao", descricao) + "<Resumo>" + el("DocDataEmissao", nota.dhEmi)
					+ el("DocCNPJDestinatario", nota.cnpjDestinatario) + el("DocVlrTotal", nota.valorTotal) + "</Resumo>"
					+ el("DocXML", docXml) + el("LinkXML", comLink ? link(nota.chave) : "") + situacao(codigo, descricao)
					+ el("dhRecbto", dhRecbto) + "</Documento>");
		}
		return new String[] { "100", achadas.size() + " NFC-e encontrada(s)" };
	}

	private static String[] rejeitar(List<String> documentos, String chave, String codigo, String descricao)
	{
		documentos.add("<Documento>" + el("DocModelo", "NFCe") + el("DocChaAcesso", chave) + "<DocProtocolo/>"
				+ situacao(codigo, descricao) + "</Documento>");
		return new String[] { codigo, descricao };
	}

	private Nota nota(String chave)
	{
		return notas.get(chave);
	}

	private Nota nota(String serie, String numero)
	{
		for (Nota nota : notas.values())
			if (numero(nota.serie) == numero(serie) && numero(nota.numero) == numero(numero))
				return nota;
		return null;
	}

	private long[] inutilizado(String serie, String numero)
	{
		for (long[] faixa : inutilizadas)
			if (faixa[0] == numero(serie) && numero(numero) >= faixa[1] && numero(numero) <= faixa[2])
				return faixa;
		return null;
	}

	/** Protocol numbers: 1, two digits of the year, then a 12-digit sequence (15 digits). */
	private String novoProtocolo()
	{
		return String.format("1%02d%012d", ZonedDateTime.now().getYear() % 100, ++sequencia);
	}

	private String link(String chave)
	{
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/xml/" + chave;
	}

	/** Check digit of an access key: modulo 11, weights 2 to 9 from the right; remainders 0 and 1 give 0. */
	private static int digito(String chave)
	{
		int soma = 0, peso = 2;
		for (int i = chave.length() - 1; i >= 0; i--)
		{
			soma += (chave.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

	private static long numero(String texto)
	{
		try
		{
			return Long.parseLong(texto.trim());
		}
		catch (RuntimeException e)
		{
			return -1;
		}
	}

	private static String agora()
	{
		return ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
	}

	private static String situacao(String codigo, String descricao)
	{
		return "<Situacao>" + el("SitCodigo", codigo) + el("SitDescricao", descricao) + "</Situacao>";
	}

	private static String el(String nome, String valor)
	{
		return "<" + nome + ">" + valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + nome + ">";
	}

	private static Element ler(String xml) throws Exception
	{
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		return fabrica.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	private static byte[] lerTudo(InputStream entrada) throws IOException
	{
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = entrada.read(buffer)) != -1;)
			saida.write(buffer, 0, n);
		return saida.toByteArray();
	}

	private static String nomeLocal(Node no)
	{
		return no.getLocalName() != null ? no.getLocalName() : no.getNodeName();
	}

	private static Element primeiroFilho(Element pai)
	{
		for (Node no = pai == null ? null : pai.getFirstChild(); no != null; no = no.getNextSibling())
			if (no instanceof Element)
				return (Element) no;
		return null;
	}

	private static List<Element> filhos(Element pai, String nome)
	{
		List<Element> lista = new ArrayList<Element>();
		for (Node no = pai == null ? null : pai.getFirstChild(); no != null; no = no.getNextSibling())
			if (no instanceof Element && nomeLocal(no).equalsIgnoreCase(nome))
				lista.add((Element) no);
		return lista;
	}

	/** First element below pai (any depth) with this local name, ignoring case; null if none. */
	private static Element filho(Element pai, String nome)
	{
		for (Node no = pai == null ? null : pai.getFirstChild(); no != null; no = no.getNextSibling())
		{
			if (!(no instanceof Element))
				continue;
			if (nomeLocal(no).equalsIgnoreCase(nome))
				return (Element) no;
			Element achado = filho((Element) no, nome);
			if (achado != null)
				return achado;
		}
		return null;
	}

	private static String texto(Element pai, String nome)
	{
		Element achado = filho(pai, nome);
		return achado == null ? "" : achado.getTextContent().trim();
	}
}
