/*
 * Base for operations that change an open CF-e through abstract hooks. cancelar and
 * gerarDescAcrescItem first check the state with the subclass's verificaMaquina, then pass the
 * change to substituirTagCancela or substituirTag.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Processos extends Utils {

	int erro = 0;

	abstract void verificaMaquina();

	abstract void substituirTagCancela(String pszChaveAcesso);

	abstract void substituirTag(String tag, String param);

	/**
	 * An empty token cancels by access key alone through substituirTagCancela; otherwise both
	 * strings go to substituirTag. Errors from either path are rethrown with their message kept.
	 */
	void cancelar(String pszChaveAcesso, String pszToken) {

		verificaMaquina();

		if (pszChaveAcesso.equals("")) {
			throw new TelleviaException("Erro : Todos os parametros devem ser preenchidos.");
		}

		try {
			if (pszToken.equals("")) {
				try {
					substituirTagCancela(pszChaveAcesso);
				} catch (TelleviaException e) {
					throw new TelleviaException("Erro ao substituir tags no arquivo de persistência; " + e.getMessage());
				}
			} else {
				substituirTag(pszChaveAcesso, pszToken);
			}

		} catch (TelleviaException e) {
			throw new TelleviaException(e.getMessage());
		}

	}
	
	/**
	 * The operation (discount or surcharge) is the subclass's. A percent type ("D%", "A%") is turned
	 * into that share of the item's value before substituirTag, since the record holds an amount.
	 */
	void gerarDescAcrescItem(String numProduto, String tipoDescAcre, String valor) {

		try {
			verificaMaquina();
		} catch (TelleviaException e) {
			erro = -100;
			throw new TelleviaException("Erro : CF-e não em estado de venda: " + e.getMessage());
		}

		if (numProduto.equals("") || tipoDescAcre.equals("") || valor.equals("")) {
			erro = -99;
			throw new TelleviaException("Erro : Todos os parametros devem ser preenchidos.");
		}

		// Example: pszPrecoUnitario 10.00, pszQuantidade 3 and valor "5" give Math.round(150.0) =
		// 150, and 150 / 100.0 = 1.5, so "1.5" is passed on. If no line starts with numProduto
		// followed by "*", valor stays the percentage.
		if (tipoDescAcre.endsWith("%")) {
			ArrayList<String> linhas = new ArrayList<String>();
			lerPersistenciaPorLinha(linhas);
			for (String linha : linhas)
				if (linha.startsWith(numProduto + "*"))
					valor = String.valueOf(Math.round(Double.valueOf(separarValorTag("pszPrecoUnitario", linha))
							* Double.valueOf(separarValorTag("pszQuantidade", linha)) * Double.valueOf(valor)) / 100.0);
		}

		substituirTag(numProduto, valor);

	}

	/**
	 * Returns the last value recorded for tag, so "pszQuantidade" in
	 * "pszQuantidade#3|pszPrecoUnitario#10.00|" gives "3". No match returns "". The tag is not
	 * anchored, so it also matches the end of a longer name.
	 */
	public String separarValorTag(String tag, String txtTransf) {
		String out = "";

		Pattern pattern = Pattern.compile(tag + "\\#(.*?)\\|");
		Matcher matcher = pattern.matcher(txtTransf);

		while (matcher.find()) {
			out = matcher.group();
		}

		pattern = Pattern.compile("\\#(.*?)\\|");
		matcher = pattern.matcher(out);
		while (matcher.find()) {
			out = matcher.group();
		}

		return out.replace("#", "").replace("|", "");
	}

}
