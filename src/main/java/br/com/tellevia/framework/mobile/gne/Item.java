package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits Persistencia.txt, where each item entry starts with "1", then the item number, then "*".
 */
class Item extends Processos {

	void substituirTagCancela(String numeroItem) {

		ArrayList<String> numeroItens = new ArrayList<String>();
		String conteudoDoArquivo = lerArquivoTexto("Persistencia.txt");

		// Deletes the entry from "1"+number+"*" up to the first "|" after pszDescricaoItem#.
		// numeroItem enters the regex unescaped. For example, "3" removes
		// "13*...pszDescricaoItem#abc|".
		conteudoDoArquivo = conteudoDoArquivo.replaceAll(
				"(?m)^1" + numeroItem + "\\*(.*?)pszDescricaoItem\\#(.*?)\\|", "");
		// And its ICMS settings line, as in "63*...ICMS#40|Nitem#3|".
		conteudoDoArquivo = conteudoDoArquivo.replaceAll("(?m)^6" + numeroItem + "\\*.*", "");

		// Each item entry's line start, as in "14*".
		String numeroItemReg = "(?m)^1(.*?)\\*(.*?)";
		Matcher match = Pattern.compile(numeroItemReg).matcher(conteudoDoArquivo);

		while (match.find())
			numeroItens.add(match.group());
		int tamanhoArray = numeroItens.size();
		String item = "";
		int posicaoAsterisco;
		// numItem is the text between the leading "1" and the "*". Non-digits there make
		// Integer.valueOf throw NumberFormatException.
		int numItem;
		String conteudoAlterado = conteudoDoArquivo;

		// Todos os itens do cupom em forma de array.
		for (int i = 0; i < tamanhoArray; i++) {
			// Pega cada item por vez.
			item = numeroItens.get(i);
			// Pega a localização do caracter *.
			posicaoAsterisco = item.indexOf("*");
			// Converte o item em int.
			numItem = Integer.valueOf(item.substring(1, posicaoAsterisco));
			// Verifica se o item atual é maior que o cancelado.
			if (numItem > Integer.valueOf(numeroItem)) {
				// Substitui todos os itens no arquivo.
				conteudoAlterado = conteudoAlterado.replaceAll("(?m)^1" + numItem + "\\*", "1" + (numItem - 1) + "*");
				// And the item's ICMS settings line, "6"+number+"*...Nitem#"+number+"|".
				conteudoAlterado = conteudoAlterado.replaceAll("(?m)^6" + numItem + "\\*(.*)Nitem#" + numItem + "\\|",
						"6" + (numItem - 1) + "*$1Nitem#" + (numItem - 1) + "|");
			}
		}
		// And the ICMS settings line waiting for the next item, which no item entry holds yet:
		// before the cancel, the items were numbered 1 to tamanhoArray + 1.
		int proximoItem = tamanhoArray + 2;
		conteudoAlterado = conteudoAlterado.replaceAll("(?m)^6" + proximoItem + "\\*(.*)Nitem#" + proximoItem + "\\|",
				"6" + (proximoItem - 1) + "*$1Nitem#" + (proximoItem - 1) + "|");
		// Remove linhas em branco.
		String[] arrayConteudoAlterado = conteudoAlterado.split("\n");
		// split already drops trailing empty strings. The loop below also drops empty lines left
		// by deleted entries.
		String conteudoSemLinhaEmBranco = "";

		for (int i = 0; i < arrayConteudoAlterado.length; i++) {
			if (!arrayConteudoAlterado[i].equals(""))
				conteudoSemLinhaEmBranco += arrayConteudoAlterado[i] + "\n";
		}
		// Remove a última quebra de linha do arquivo.
		conteudoSemLinhaEmBranco = conteudoSemLinhaEmBranco.substring(0, conteudoSemLinhaEmBranco.length() - 1);
		gerarArquivo(conteudoSemLinhaEmBranco, "Persistencia.txt");
	}

	/**
	 * Item changes are allowed only while the CFe is in status 2, sale.
	 */
	void verificaMaquina() {
		try {
			verificarMaquinStatus("2");
		} catch (TelleviaException e) {
			throw new TelleviaException("CFe não em estado de venda." + e.getMessage());
		}
	}

	// Substitui a quantidade da tag especificada.
	void substituirTag(String numeroItem, String quantidadeCancelada) {
		// Expressão regular para localizar a linha específica no arquivo de
		// persistência.
		String linhaItem = "(?m)^1" + numeroItem + "\\*(.*?)pszDescricaoItem\\#(.*?)\\|";
		String linhaComNovaQuantidade;
		BigDecimal novaQuantidade;
		// Pega todo o conteúdo do arquivo de persistência.
		String conteudoDoArquivo = lerArquivoTexto("Persistencia.txt");
		// Usa a expressão regular.
		Matcher match = Pattern.compile(linhaItem).matcher(conteudoDoArquivo);

		// Stays empty if no entry matches. If several entries match, the last one wins.
		String linhaComQuantidade = "";

		while (match.find()) {
			// Pega a linha onde foi casada a expressão regular.
			linhaComQuantidade = match.group();
		}

		// Quantidade original da tag pszQuantidade.
		BigDecimal quantidade = new BigDecimal(separarValorTag("pszQuantidade", linhaComQuantidade));
		// Converte o valor digitado em número.
		BigDecimal quantidadeARemover = new BigDecimal(quantidadeCancelada);

		// Verifica se a quantidade a ser removida é maior ou igual à
		// quantidade original.
		if (quantidadeARemover.compareTo(quantidade) >= 0) {
			// Se sim, retorna exceção e não realiza a ação.
			throw new TelleviaException("Quantidade a ser cancelada deve ser " + "menor que a quantia vendida.");
		} else {
			// Se não, subtrai a quantidade de cancelamento da original da
			// venda, e atualiza o arquivo de persistência.
			novaQuantidade = quantidade.subtract(quantidadeARemover);
			// For example, with quantity 5, cancelling 2 leaves 3, so "pszQuantidade#5" becomes
			// "pszQuantidade#3", and 1.5 less 0.5 leaves 1.0. Both values must be numbers, or
			// BigDecimal throws NumberFormatException.
			linhaComNovaQuantidade = linhaComQuantidade.replace("pszQuantidade#" + quantidade,
					"pszQuantidade#" + novaQuantidade);
			// Substitui no arquivo de persistência.
			gerarArquivo(
					conteudoDoArquivo.replace(linhaComQuantidade, linhaComNovaQuantidade),
					"Persistencia.txt");
		}
	}
}
