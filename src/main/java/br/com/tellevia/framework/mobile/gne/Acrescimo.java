/*
 * Applies or removes a surcharge on one item line of Persistencia.txt, rewriting the whole file.
 * substituirTag sets the line's type to A$ and its value to the surcharge, and
 * substituirTagCancela resets the value to 0. Both set the inherited erro code before most throws.
 * verificaMaquina admits only machine status 2.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Acrescimo extends Processos {

    @Override
    void substituirTag(String tagItem, String acrescimo) {
        String    textoArquivoPersistencia = lerArquivoTexto("Persistencia.txt"); 

        String itemVendido = "";
        // (?m)^ anchors tagItem at a line start, and tagItem is inserted as a raw regex. The lazy
        // last group matches empty, so the match ends after the value's "|". When several lines
        // match, the loop keeps the last one.
        Pattern p = Pattern.compile("(?m)^"+tagItem+"\\*(.*?)\\|pszTipoDescAcresc\\#(.*?)\\|pszValorDescAcresc\\#(.*?)\\|(.*?)");
        Matcher m = p.matcher(textoArquivoPersistencia);
        while(m.find()) itemVendido = m.group();

        if (itemVendido.equals("")) {
            // With no item found, any entry with these fields anywhere means a wrong index (-11),
            // and none means an empty list (-30).
            Pattern pt = Pattern.compile("\\*(.*?)\\|pszTipoDescAcresc\\#(.*?)\\|pszValorDescAcresc\\#(.*?)\\|(.*?)");
            Matcher mt = pt.matcher(textoArquivoPersistencia);
            String itemVendidoAux = "";
            while(mt.find()) itemVendidoAux = mt.group();
            if (itemVendidoAux.equals("")) {
                erro = -30;
                throw new TelleviaException("Lista não possui itens.");
            }else {
                erro = -11;
                throw new TelleviaException("Index passado é inexistente.");
            }
        }else {
            //Verifica se Item já possui acréscimo.
           String novoItem =  itemVendido.replaceAll("pszTipoDescAcresc(.*?)\\|pszValorDescAcresc\\#[0.]+\\|","pszTipoDescAcresc#A\\$|pszValorDescAcresc\\#"+acrescimo+"|");
           if (itemVendido.equals(novoItem)) {
                erro = -20;
                throw new TelleviaException("Item já possui desconto/acrescimo.");
            }
           String precoUnitario = separarValorTag("pszPrecoUnitario", itemVendido);
           String quantidade = separarValorTag("pszQuantidade", itemVendido);
           // E.g. price 2.50 and quantity 4 give 10.0, so a surcharge of 12 fails with -31 while
           // 10 passes.
           Double valorItem = Double.valueOf(precoUnitario) * Double.valueOf(quantidade);
           if(valorItem < Double.valueOf(acrescimo)){
               erro = -31;
               throw new TelleviaException("Valor acréscimo maior que o valor do item");
           }
           // String.replace changes every identical copy of this line in the file.
           textoArquivoPersistencia = textoArquivoPersistencia.replace(itemVendido,novoItem);
           gerarArquivo(textoArquivoPersistencia, "Persistencia.txt");

        }     
    }
    
    
	@Override
	void verificaMaquina() {

		try {
			this.verificarMaquinStatus("2");
		} catch (TelleviaException ep) {
			throw new TelleviaException("CFe não em estado de venda." + ep.getMessage());
		}

	}

    @Override
    void substituirTagCancela(String tagItem) {
        String    textoArquivoPersistencia = lerArquivoTexto("Persistencia.txt"); 
        String itemVendido = "";
        

        // Unlike substituirTag, this pattern expects a literal 1 before tagItem and the type A$,
        // so an item with another type falls to the fallback below.
        Pattern pat = Pattern.compile("(?m)^1"+tagItem+"\\*(.*?)\\|pszTipoDescAcresc\\#A\\$\\|pszValorDescAcresc\\#(.*?)\\|(.*?)");
        Matcher mat = pat.matcher(textoArquivoPersistencia);
        while(mat.find()) itemVendido = mat.group();
        if (itemVendido.equals("")) {
            // This fallback matches any item entry and only chooses between the -11 and -30
            // errors.
            Pattern p = Pattern.compile("(?m)^1(.*?)\\*");
            Matcher m = p.matcher(textoArquivoPersistencia);
            while(m.find()) itemVendido = m.group();
           if (itemVendido.equals("")) {
                erro = -30;
                throw new TelleviaException("Lista não tem itens vendidos.");
            }else {
                erro = -11;
                throw new TelleviaException("Index inexistente passado como parâmetro.");
            }
        }else {
            
           
           Pattern pv = Pattern.compile("pszValorDescAcresc\\#(.*?)\\|");
           Matcher mv = pv.matcher(itemVendido);
           while(mv.find()){
              // Only the exact text "#0|" counts as no surcharge, and no erro code is set on this
              // path. A value like "0.00" passes and is reset to 0.
              if(mv.group().equals("pszValorDescAcresc#0|")){
                   throw new TelleviaException("Item não possui acrescimo");
              }
           }
            // The type stays A$; only the value is zeroed.
            String novoItem =  itemVendido.replaceAll("pszValorDescAcresc\\#(.*?)\\|","pszValorDescAcresc#0|");
            textoArquivoPersistencia = textoArquivoPersistencia.replace(itemVendido,novoItem);
            gerarArquivo(textoArquivoPersistencia, "Persistencia.txt");
        }
    }
}
