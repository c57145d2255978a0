/*
 * Payment-stage process that requires machine status "4" and leaves both tag-substitution hooks
 * empty. estornarPagamento rewrites a recorded payment method inside Persistencia.txt.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Pagamento extends Processos {

	@Override
	void verificaMaquina(){
		try{

			verificarMaquinStatus("4");			//Pagamento

		}catch( TelleviaException ex ) {

			throw new TelleviaException("CFe não em estado de pagamento." + ex.getMessage());
		}
	}

	@Override
	void substituirTag(String tag, String valor) {


	}

	@Override
	void substituirTagCancela(String tag) {

	}

	protected void estornarPagamento(String formaPag, String formaPagNova, String valorPag) {

		String persistencia;
		persistencia = lerArquivoTexto("Persistencia.txt");

		// Pattern.quote makes both values literal, so characters such as '.' or '|' in them are
		// not treated as regex syntax.
		final String regex = "(.*?)pszFormaPgto\\#"+Pattern.quote(formaPag)+"\\|pszValor\\#"+Pattern.quote(valorPag)+"\\|";

		final Pattern pattern = Pattern.compile(regex);
		final Matcher matcher = pattern.matcher(persistencia);

		String valor = "";

		// Only the last match is kept.
		while (matcher.find()) { valor = matcher.group(); 	}


		if( valor.equals("") ){
			// erro is set to -99 before the exception is thrown.
			erro = -99;
			throw new TelleviaException("Forma de pagamento e/ou valor inválido(s).");
		}
		// Every occurrence of the matched text is replaced. quoteReplacement keeps '$' or '\' in
		// the new method literal.
		gerarArquivo( persistencia.replace( valor, valor.replaceAll("pszFormaPgto\\#"+Pattern.quote(formaPag), Matcher.quoteReplacement("pszFormaPgto#"+formaPagNova))), "Persistencia.txt" );
		return;
	}

}
