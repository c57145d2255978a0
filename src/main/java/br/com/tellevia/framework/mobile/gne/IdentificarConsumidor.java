/*
 * Finds the record for a prefix in Persistencia.txt that carries a pszEmail field, or failing that
 * a pszCEP field, rewrites it with a new text and writes the whole file back. verificaMaquina
 * accepts only status codes 1 to 4.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IdentificarConsumidor extends Processos{

	@Override
	void substituirTag(String prefixo, String novoRegistro){
		String linha = "";
		String linhaAlterada = "";
		String conteudoPersistencia = "";
		conteudoPersistencia = lerArquivoTexto("Persistencia.txt");
		
		// prefixo goes into the pattern unescaped. For example, "3" matches "3*x|pszCEP#y|".
		String regexCep = prefixo + "\\*(.*?)\\|pszCEP\\#(.*?)\\|";
		String regexEmail = prefixo + "\\*(.*?)\\|pszEmail\\#(.*?)\\|";
		
		// The e-mail form is searched first; the loop leaves linha holding the last match in the
		// file, or "" when there is none.
		Matcher match = Pattern.compile(regexEmail).matcher(conteudoPersistencia);
		
		while (match.find()) {
			linha = match.group();
		}
		
		if(linha.equals("")){//Não é email
			match = Pattern.compile(regexCep).matcher(conteudoPersistencia);
			
			while (match.find()) {
				linha = match.group();
			}
			
			// novoRegistro is a replacement string, so any $ or \ in it is interpreted by replaceAll.
			linhaAlterada = linha.replaceAll(regexCep, novoRegistro);
		} else {//É email
			linhaAlterada = linha.replaceAll(regexEmail, novoRegistro);
		}
		// replace changes every occurrence of that exact line; with no match at all, both strings
		// are empty and the file is rewritten unchanged.
		conteudoPersistencia = conteudoPersistencia.replace(linha, linhaAlterada);
		gerarArquivo(conteudoPersistencia, "Persistencia.txt");
	}
	
	@Override
	void verificaMaquina() {
		try {
			verificarMaquinStatus("1,2,3,4");
		} catch (TelleviaException e) {
			// erro is set to -100 before the exception is rethrown with the status message
			// appended.
			erro = -100;
			throw new TelleviaException("CFe não em estado de abertura, venda, totalização ou pagamento." + e.getMessage());
		}
	}

	@Override
	void substituirTagCancela(String prefixo) {
		
	}
}
