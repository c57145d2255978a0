package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies and removes item discounts by rewriting item text inside Persistencia.txt in place.
 * Every failure sets erro before it throws.
 */
class Descontos
extends Processos {

    Descontos()
    {
    }

    @Override
    void substituirTag(String tagItem, String desconto)
    {
        String persistencia = lerArquivoTexto("Persistencia.txt");
        // tagItem goes into the pattern unescaped, so regex metacharacters in it take effect.
        // The trailing lazy group matches nothing, so a match ends at the pipe after the value.
        Pattern pattern = Pattern.compile("(?m)^" + tagItem + "\\*(.*?)\\|pszTipoDescAcresc\\#(.*?)\\|pszValorDescAcresc\\#(.*?)\\|(.*?)");
        Matcher matcher = pattern.matcher(persistencia);
        String itemVendido = "";
        // Only the last match is kept when several items fit.
        while(matcher.find())
            itemVendido = matcher.group();
        if(itemVendido.equals(""))
        {
            // This second search separates an empty item list (-30) from an index that is not
            // there (-11).
            pattern = Pattern.compile("\\*(.*?)\\|pszTipoDescAcresc\\#(.*?)\\|pszValorDescAcresc\\#(.*?)\\|(.*?)");
            matcher = pattern.matcher(persistencia);
            String qualquerItem = "";
            while(matcher.find())
                qualquerItem = matcher.group();
            if(qualquerItem.equals(""))
            {
                erro = -30;
                throw new TelleviaException("Lista não possui itens.");
            }
            erro = -11;
            throw new TelleviaException("Index passado é inexistente.");
        } else
        {
            // Only a zero value, as "0" or "0.00", is rewritten. In the replacement, "D\\$" and "\\#"
            // become a literal "D$" and "#". desconto is used as replacement text, so a '$' or '\'
            // in it would be read as a group reference or escape.
            String novoItem = itemVendido.replaceAll("pszTipoDescAcresc(.*?)\\|pszValorDescAcresc\\#[0.]+\\|", "pszTipoDescAcresc#D\\$|pszValorDescAcresc\\#" + desconto + "|");
            // If the string is unchanged, nothing was replaced, because the item's value was not
            // zero.
            if(itemVendido.equals(novoItem))
            {
                erro = -20;
                throw new TelleviaException("Item já possui desconto/acréscimo.");
            }
            String precoUnitario = separarValorTag("pszPrecoUnitario", itemVendido);
            String quantidade = separarValorTag("pszQuantidade", itemVendido);
            // Gross total is price times quantity. For example, 2.50 × 4 = 10.0: a desconto of 12
            // is rejected and 10 passes. Non-numeric text throws NumberFormatException.
            Double valorTotBruto = Double.valueOf(precoUnitario) * Double.valueOf(quantidade);
            Double valorDescConv = Double.valueOf(desconto);
            if(valorTotBruto < valorDescConv)
            {
                erro = -31;
                throw new TelleviaException("Valor acréscimo maior que o valor do item");
            } else
            {
                // replace swaps every occurrence of the matched text, not only the first.
                persistencia = persistencia.replace(itemVendido, novoItem);
                gerarArquivo(persistencia, "Persistencia.txt");
                return;
            }
        }
    }

    @Override
    void verificaMaquina()
    {
        try
        {
            // The sale must be in state "2". The caught message is appended to the new one.
            verificarMaquinStatus("2");
        }
        catch(TelleviaException excecao)
        {
            erro = -100;
            throw new TelleviaException("CFe não em estado de venda." + excecao.getMessage());
        }
    }

    @Override
    void substituirTagCancela(String indice)
    {
        String persistencia = lerArquivoTexto("Persistencia.txt");
        // Only items whose type is already "D$" match.
        Pattern pattern = Pattern.compile("(?m)^1" + indice + "\\*(.*?)\\|pszTipoDescAcresc\\#D\\$\\|pszValorDescAcresc\\#(.*?)\\|(.*?)");
        Matcher matcher = pattern.matcher(persistencia);
        String indiceComDesconto = "";
        while(matcher.find())
            indiceComDesconto = matcher.group();
        if(indiceComDesconto.equals(""))
        {
            // Any item entry counts. -30 is raised only when the text has no item at all.
            pattern = Pattern.compile("(?m)^1(.*?)\\*");
            matcher = pattern.matcher(persistencia);
            while(matcher.find())
                indiceComDesconto = matcher.group();
            if(indiceComDesconto.equals(""))
            {
                erro = -30;
                throw new TelleviaException("Lista não tem itens vendidos.");
            }
            erro = -11;
            throw new TelleviaException("Index inexistente passado como parâmetro.");
        } else
        {
            String valDescAcresc = separarValorTag("pszValorDescAcresc", indiceComDesconto);
            if(valDescAcresc.equals("0"))
            {
                erro = -99;
                throw new TelleviaException("Item não possui desconto");
            } else
            {
                // Sets the value back to "0" up to the next pipe and keeps type "D$". This lets
                // substituirTag apply a discount to the item again.
                String indiceZerado = indiceComDesconto.replaceAll("pszValorDescAcresc\\#(.*?)\\|", "pszValorDescAcresc#0|");
                persistencia = persistencia.replace(indiceComDesconto, indiceZerado);
                gerarArquivo(persistencia, "Persistencia.txt");
                return;
            }
        }
    }
}
