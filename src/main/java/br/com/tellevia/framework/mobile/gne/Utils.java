package br.com.tellevia.framework.mobile.gne;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.kobjects.base64.Base64;

class Utils 
{
    private static final int	 CFE_ESTADO_INATIVO       = 0;
    private static final int	 CFE_ESTADO_ABERTO        = 1;
    private static final int	 CFE_ESTADO_VENDA_ITEM    = 2;
    private static final int	 CFE_ESTADO_TOTALIZACAO   = 3;
    private static final int	 CFE_ESTADO_PAGAMENTO     = 4;
    private static final int	 CFE_ESTADO_ENCERRADO     = 5;
    private static final int	 CFE_ESTADO_CANCELAMENTO  = 6;
    
	protected String	textoPersistencia = "";	
	protected boolean	persistenciaMemoria_flag = false;
	public int			erro = 0;
	public String[]		retWS = new String[10];
	static int			contadorICMS, contadorItens, contadorPagamento;

	OperacoesComXMLAuxiliar xmlAuxi = new OperacoesComXMLAuxiliar();
	
	static byte[] gerarHash (String texto, String algoritmo)
	{
		MessageDigest mensagemHash;
		try {
			mensagemHash = MessageDigest.getInstance(algoritmo);
			mensagemHash.update(texto.getBytes());
			return mensagemHash.digest();
		} catch (NoSuchAlgorithmException e) { }				
		return null;		
	}
	    	
	// Monta o comando ESC 0x81 de impressao de QR Code
	public static String montaQrCode(String barcode,String nivelCorrecao, String tamanho)
	{
		char[] tamBarcode = new char[1];
		char[] celulaTamanhoL = new char[1];
		char[] celulaTamanhoH = new char[1];
		
		char[] nivelCorr = nivelCorrecao.toCharArray();
		tamBarcode[0] = (char)Integer.parseInt(tamanho);
		
		if(((barcode.length()+2) >> 8)==0)
			celulaTamanhoH[0] = '\u0000';
		else
			celulaTamanhoH[0] = (char)((barcode.length()+2) >> 8);
		
		if(((barcode.length()+2) & 0xFF)==0)
			celulaTamanhoL[0] = '\u0000';
		else
			celulaTamanhoL[0] = (char)((barcode.length()+2) & 0xFF);
		
		String imagemBarcode = "" + (char) 0x1B + (char) 0x81 + celulaTamanhoL[0]+ celulaTamanhoH[0] + tamBarcode[0] + nivelCorr[0]+ barcode;
		
		return imagemBarcode;
	}
	
  	public static void escreverPadrao(String resul, StringBuffer cupom, int TamanhoPapel)
  	{
  		String textoSemAsterisco;
  		int qtdeEspaco, espacosOK, qtdeEspacoRestante, incrementador=1, qtdeSeparadores;
  		
  		Pattern padrao = Pattern.compile("(.*?)\\*(.*?)");
             
         Matcher m = padrao.matcher(resul);
         qtdeEspacoRestante = 0;
         
         while (m.find())
         {
         	qtdeEspacoRestante++;
         }
         
         if(qtdeEspacoRestante == 0)
         	qtdeEspacoRestante = 1;
     
  	    textoSemAsterisco = "";
  	   
  	    String[] textoDividido = resul.split("\\*");
  	    
  	    char[] caracteres = resul.toCharArray();
  	    
  	    qtdeSeparadores = textoDividido.length - incrementador;
  	    textoSemAsterisco =  resul.replace("*", "");    
  	    
  	    qtdeEspaco = ((TamanhoPapel - textoSemAsterisco.length()) / qtdeEspacoRestante); 
  	    espacosOK = qtdeEspacoRestante*qtdeEspaco; 
  	    
  	    qtdeEspacoRestante = TamanhoPapel - espacosOK - textoSemAsterisco.length();
  	    
  	    for (int ctd = 0; ctd < resul.length(); ctd++)
  	    {        		  
  	    	if(caracteres[ctd] == '*')
  	    	{
  	    		for (int i = 0; i < qtdeEspaco; i++)
  	    		{
  	    			cupom.append(" ");							
  					
  					if(qtdeEspacoRestante > 0)
  					{
  						cupom.append(" ");
  						qtdeEspacoRestante--;
  					}
  	    		}
  	    	}
  	    	else
  	    		cupom.append(caracteres[ctd]);      
  	    }        	           
  	    
  	    cupom.append("\n");	  		  		  
  	}
  	
  	public static void escreverIdentificaVenda(String resul, StringBuffer cupom, int TamanhoPapel)
	{
	    String[] partes = resul.split("\\*");
	    String tmpString = "", tmpString2 = ""; 
	    int fimTrecho = TamanhoPapel;
	    
	    if(resul.length() > 57)
	    {	    
		    tmpString = partes[0] + "*" + partes[1];
		    tmpString2 = "";
		    
		    for (int ctd = 2; ctd < partes.length; ctd++)
		    {
		    	tmpString2 += partes[ctd] + "*";			
		    }
		    
		    for(int ctd2 = 0; ctd2 < tmpString.length(); ctd2+= TamanhoPapel)
		    {
		    	if(fimTrecho > tmpString.length())
		    		fimTrecho = tmpString.length();
		    	
		    	escreverVenda(tmpString.substring(ctd2, fimTrecho), cupom, TamanhoPapel);
		    	
		    	fimTrecho = fimTrecho + TamanhoPapel;
		    }
		    
		    Utils.escreverVenda(tmpString2, cupom, TamanhoPapel);
	    }	    
	    else
	    	Utils.escreverVenda(resul, cupom, TamanhoPapel);
    	
	}	
	    
  	public static void escreverVenda(String resul, StringBuffer cupom, int TamanhoPapel)
  	{
  		String textoSemAsterisco;
  		int qtdeEspaco, espacosOK, qtdeEspacoRestante, incrementador=1, qtdeSeparadores;
  	    
  	    textoSemAsterisco = "";
  	   
  	    String[] textoDividido = resul.split("\\*");
  	    
  	    qtdeSeparadores = textoDividido.length - incrementador;
  	    textoSemAsterisco =  resul.replace("*", "");    
  	    
  	    qtdeEspacoRestante = (TamanhoPapel - textoSemAsterisco.length());
  	    
  	    if(qtdeSeparadores == 0)
  	    	qtdeSeparadores = 1;
  	    
  	    if (qtdeEspacoRestante == 0)
  	    	qtdeEspaco = 1;
  	    else
  	    	qtdeEspaco = qtdeEspacoRestante/qtdeSeparadores;
  	    
  	    espacosOK = qtdeSeparadores*qtdeEspaco;
  	    qtdeEspacoRestante = TamanhoPapel - (espacosOK + textoSemAsterisco.length());
  	          
  		for(int ctd = 0; ctd < textoDividido.length; ctd++)
	    {
	    	cupom.append(textoDividido[ctd]);
	    	
	    	if(ctd + 1 != textoDividido.length)
	    	{
	    		for (int i = 0; i<qtdeEspaco; i++)
	    		{
	    			cupom.append(" ");
	    			
	    			if(qtdeEspacoRestante > 0)
	    			{
	    				cupom.append(" ");
	    				qtdeEspacoRestante--;
	    			}
	    		}
	      	}	    	
	    }
  		
  		cupom.append("\n");
  			  		 
  	}
    		
  	public int RegAlterarValor_NFCe(String caminho, String valor) throws TelleviaException
  	{
  		ArrayList<String> dados = new ArrayList<String>();
  		String nomeDado, nomePai;
  		int contadorStringBarra = 0;
  		Matcher m;
  		
  		caminho = caminho.replace("\\", "*");
  		caminho = caminho.concat("*");
  		
  		Pattern padrao = Pattern.compile("(.*?)\\*(.*?)");
  		m = padrao.matcher(caminho);
  		
  		while (m.find())
        {
        	String group = m.group().replace("*", "");
        	dados.add(group);
        	contadorStringBarra++;
        }     
  		
  		if(dados.size()==3)
  			nomePai = dados.get(1);
  		else if(dados.size()==4)
  			nomePai = dados.get(2);
  		else
  			nomePai = dados.get(0);
  		
  		nomeDado = dados.get(contadorStringBarra-1);
  		
  		try
  		{  			  			
  			xmlAuxi.escolherObj(nomePai).inserirTag(nomeDado, valor);   			  			
			xmlAuxi.registrarInfoXmlAuxiliar();
	  		
	  		return 1;
  		}
  		catch(TelleviaException err)
  		{
  			erro = -99;
			throw new TelleviaException(err.getMessage());
  		}		
  	}
  	
	public int retornarValorTag_Nfce(String caminho, char[] destino) throws TelleviaException
	{
		ArrayList<String> dados = new ArrayList<String>();
		String nomeDado, nomePai;
		int contadorStringBarra = 0;
		Matcher m;
		
		caminho = caminho.replace("\\", "*");
  		caminho = caminho.concat("*");
  		
  		Pattern padrao = Pattern.compile("(.*?)\\*(.*?)");
  		m = padrao.matcher(caminho);
  		
  		while (m.find())
        {
        	String group = m.group().replace("*", "");
        	dados.add(group);
        	contadorStringBarra++;
        }     
  		
  		if(dados.size()==3)
  			nomePai = dados.get(1);
  		else if(dados.size()==4)
  			nomePai = dados.get(2);
  		else
  			nomePai = dados.get(0);
  		
  		nomeDado = dados.get(contadorStringBarra-1);
  		
  		try
  		{  			  			
  			char[] xmlBuffer = xmlAuxi.escolherObj(nomePai).pesquisarTag(nomeDado);
  			for (int i = 0; i < xmlBuffer.length; i++) 
      		{
      			destino[i] = xmlBuffer[i];
      		}
	  		
	  		return 1;
  		}
  		catch(TelleviaException err)
  		{
  			erro = -99;
			throw new TelleviaException(err.getMessage());
  		}
	}
				
	public String pesquisarValor(String caminho)
	{
		ArrayList<String> dados = new ArrayList<String>();
		String nomeDado, nomePai;
		int contadorStringBarra = 0;
		Matcher m;
		
		caminho = caminho.replace("\\", "*");
		caminho = caminho.concat("*");
  		
  		Pattern padrao = Pattern.compile("(.*?)\\*(.*?)");
  		m = padrao.matcher(caminho);
  		
  		while (m.find())
        {
        	String group = m.group().replace("*", "");
        	dados.add(group);
        	contadorStringBarra++;
        }     
  		
  		if(dados.size()==3)
  			nomePai = dados.get(1);
  		else if(dados.size()==4)
  			nomePai = dados.get(2);
  		else
  			nomePai = dados.get(0);
  		
  		nomeDado = dados.get(contadorStringBarra-1);
  		
  		try
  		{  
  			return String.valueOf(xmlAuxi.escolherObj(nomePai).pesquisarTag(nomeDado));  			
  		}
  		catch(TelleviaException err)
  		{
			throw new TelleviaException(err.getMessage());
  		}
	}
	
	void completarLista(List<Element> list, String[] nomesTag, ArrayList<String> dadosTag, Namespace ns)
	{
		Element elementXml = list.get(0);
		
		for(int indiceDTA = 0; indiceDTA < nomesTag.length ; indiceDTA++)
		{
			try
			{
				dadosTag.add(elementXml.getChildText(nomesTag[indiceDTA], ns).toString());
			}
			catch(Exception e)
			{
				continue;
			}
		}
	}
	
	void completarLista(Element elementXml, String[] nomesTag, ArrayList<String > dadosTag, Namespace ns)
	{
		for(int indiceDTA = 0; indiceDTA < nomesTag.length ; indiceDTA++)
		{
			try
			{
				dadosTag.add(elementXml.getChildText(nomesTag[indiceDTA], ns));
			}
			catch(Exception e)
			{
				continue;
			}
		}    	
	}
	
	String formatarValor(double valorFloat)
	{
		return String.format("%.2f",valorFloat);
	}
		
	String formatarValor(int valorInt)
	{
		return String.format("%03d",valorInt);
	}
	
	boolean validarTextoCodBarras(int tipoCodBarras, int qtdeChar, String textoBarras)
	{
		String sinalCodB;
						
		char[] Barras = textoBarras.toCharArray();
		sinalCodB = "{0,"+String.valueOf(Barras.length)+"}";
    	char tmpDado;
    	int tamanhoArgumento = textoBarras.getBytes().length, tamanhoBarras = textoBarras.length(); 
    	
    	if(tamanhoBarras <= qtdeChar)
    	{
    		switch (tipoCodBarras)
    		{
    		case 1:
    		case 2:
    		case 8:
    		case 11:
    		case 3:
    		case 4:
    			if(textoBarras.matches("\\d"+sinalCodB))
    				return false;
    			else
    				return true;
                        	                        	
            case 6:
            case 7:
            	if(!textoBarras.matches("\\w"+sinalCodB))
            	{
            		for (int i = 0; i < Barras.length; i++) 
                	{    			
                		tmpDado = Barras[i];
                		String iterador = String.valueOf(tmpDado);
                		
                        if(iterador.matches("[\\p{Punct}&&[^-.%/$,+ ]]"+sinalCodB) && (!iterador.matches("\\w"+sinalCodB)))	
                        	return true;
                	}
                }
                else	
                	return false;
                        	                                                	            	                            	
                break;
            case 10:
    			if(textoBarras.matches("\\d"+sinalCodB))
    				return false;
    			else
    				return true;

            case 9:
            	for (int i = 0; i < Barras.length; i++) 
            	{    			
            		tmpDado = Barras[i];
            		String iterador = String.valueOf(tmpDado);
            		
                    if((!iterador.matches("[$-:/.+]"+sinalCodB)) && (!iterador.matches("\\d"+sinalCodB)) && (!iterador.matches("[ABCD]"+sinalCodB)))	
                    	return true;
            	}
            	
            	break;
            }
    	}
    	else
    	{
    		// PDF417 e QR Code aceitam texto acima do limite de caracteres, limitado pelo tamanho em bytes
    		if((tipoCodBarras == 12 && tamanhoArgumento < 600) || (tipoCodBarras == 13 && tamanhoArgumento < 900))
    			return false;
    		else
    			return true;
    	}
    		
    	return false;
	}
    	
	boolean verificarQtdePipes(String textoConf, int qtdeParam)
	{
		char[] comandoConf = textoConf.toCharArray();
		int qtdePipes = 0, qtde;			
		
		qtde = textoConf.length();
		
		for (int i = 0; i < qtde; i++) {
	        if (String.valueOf(comandoConf[i]).equals("|"))
	        	qtdePipes++;	        		        	
	        } 
		
		if(qtdePipes!=qtdeParam)
			return true;
		else
			return false;
	}
    
	String[] retornarArrayConfig(String comando, String[] retorno) throws TelleviaException
	{
		try
		{
			String[] arrayResultado = comando.split("\\|");
			int contador = 0;
			
			for(int ctd = 0; ctd < arrayResultado.length; ctd++ )
			{
				if(!arrayResultado[ctd].equals("") && !arrayResultado[ctd].equals("|"))
				{
					retorno[contador] = arrayResultado[ctd].trim();
					contador++; 
				}
			}
			
			return retorno;
		}
		catch(TelleviaException err)
		{
	        throw new TelleviaException(err.getMessage());
		}
	}
		
	// Monta o comando ESC 0x80 de impressao de PDF417
	String montaPDF(String preparaPDF, String nivelCorrecao, String tamanho, String tipoHR) 
	{
		char[] tamQRCode = new char[1];
		char[] nivelCorr = new char[1];
		char[] qtdePDF417 = new char[1];
		char[] LComando = new char[1];
		char[] HComando = new char[1];
			
		tamQRCode[0] = (char)Integer.parseInt(tamanho);
		nivelCorr[0] = (char)Integer.parseInt(nivelCorrecao);
		qtdePDF417[0] = (char)Integer.parseInt(tipoHR);
		
		if(((preparaPDF.length() + 6) >> 8) == 0)
			HComando[0] = '\u0000';
		else
			HComando[0] = (char)((preparaPDF.length()+6) >> 8);
		
		if(((preparaPDF.length() + 6) & 0xFF)==0)
			LComando[0] = '\u0000';
		else
			LComando[0] = (char)((preparaPDF.length()+6) & 0xFF);
				
		return "" + (char) 0x1B + (char) 0x80 + LComando[0]+ HComando[0] + qtdePDF417[0] + (char) 0x00  + tamQRCode[0] + (char) 0x00 + nivelCorr[0] + (char) 0x00 + preparaPDF;
		  		    	  	
	}
    
    void verificarMaquinStatus(String estadoPermitido) throws TelleviaException
    {
    	ConfiguracaoAuxiliar configAuxiliar = (ConfiguracaoAuxiliar)Objetos.getInstance(1);
    	xmlAuxi.lerXmlAuxiliar();
    	
    	String estadoPrtNFCE = configAuxiliar.getEstadoCFe();		
    	String impressoraMensagem = "";
    	
    	switch (Integer.valueOf(estadoPrtNFCE))
		{                                
        case CFE_ESTADO_INATIVO       : impressoraMensagem = "CF-e em estado inativo"; break;
        case CFE_ESTADO_ABERTO        : impressoraMensagem = "CF-e aberto"; break;
        case CFE_ESTADO_VENDA_ITEM    : impressoraMensagem = "CF-e em estado de venda"; break;
        case CFE_ESTADO_TOTALIZACAO   : impressoraMensagem = "CF-e em estado de totaliza\u00e7\u00e3o"; break;
        case CFE_ESTADO_PAGAMENTO     : impressoraMensagem = "CF-e em estado de pagamento"; break;
        case CFE_ESTADO_ENCERRADO     : impressoraMensagem = "CF-e encerrado"; break;
        case CFE_ESTADO_CANCELAMENTO  : impressoraMensagem = "CF-e em estado de cancelamento"; break;
		}
    	
    	String[] estadoNecessario = estadoPermitido.split(",");
    	boolean estadoOK2 = false;
    	
    	if(estadoNecessario.length > 1)
    	{
    		for (int i = 0; i < estadoNecessario.length; i++) 
    		{
    			if(estadoNecessario[i].equals(estadoPrtNFCE))
    			{
    				estadoOK2 = true;
    				break;
    			}
    		}
    		
    		if(!estadoOK2)
    			throw new TelleviaException("Status atual - "+ impressoraMensagem);
    	}
    	else
    	{
    		if(!estadoNecessario[0].equals(estadoPrtNFCE))
    			throw new TelleviaException("Status atual - "+ impressoraMensagem);
    	}
    }
        
    public void gerarArquivo(String texto, String nomeArquivo) throws TelleviaException
	{
		try
		{
			File arquivo = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
			FileOutputStream gravarTXT = new FileOutputStream(arquivo);	
			gravarTXT.write(texto.getBytes());
			gravarTXT.close();
	
		}
		catch(Exception e)
		{
			throw new TelleviaException("Erro ao gerar arquivo de persistencia: "+e.getMessage());
		}
	}
	
    public void gerarArquivoBytes(byte[] texto, String nomeArquivo) throws TelleviaException
	{
		try
		{
			File arquivo = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
			FileOutputStream gravarTXT = new FileOutputStream(arquivo);	
			gravarTXT.write(texto);
			gravarTXT.close();
	
		}
		catch(Exception e)
		{
			throw new TelleviaException("Erro ao gerar arquivo de persistencia: "+e.getMessage());
		}
	}
    
	public static String lerArquivoTexto(String nomeArquivo) throws TelleviaException
	{
		File arquivo = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
		try 
		{
			FileInputStream lerTXT = new FileInputStream(arquivo);
			byte[] bufferTXT = new byte[(int)arquivo.length()];
			try 
			{
				lerTXT.read(bufferTXT);
				String aux = new String(bufferTXT, "UTF-8");
				lerTXT.close();
				
				return aux;
				
			} catch (Exception e) { throw new TelleviaException("Erro na leitura."); }
	
		} catch (FileNotFoundException e)
		{
			throw new TelleviaException("Falha ao ler persistencia: "+e.getMessage());
		}
	}
	
	public static byte[] lerArquivoBytes(String nomeArquivo) throws TelleviaException
	{
		File arquivo = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
		try 
		{
			FileInputStream lerTXT = new FileInputStream(arquivo);
			byte[] bufferTXT = new byte[(int)arquivo.length()];
			try 
			{
				lerTXT.read(bufferTXT);

				lerTXT.close();
				
				return bufferTXT;
				
			} catch (Exception e) { throw new TelleviaException("Erro na leitura."); }
	
		} catch (FileNotFoundException e)
		{
			throw new TelleviaException("Falha ao ler persistencia: "+e.getMessage());
		}
	}
	
	public static String[] lerArquivosMesmaExt(String Extensao, ArrayList<byte[]> conteudoArquivo)
	{
		try
		{
			String path = Environment.getExternalStorageDirectory().toString();
			File[] conteudoPath = (new File(path)).listFiles(); 
			String[] arquivosNomes = new String[conteudoPath.length]; 
			int contador = 0;
			
			for (int indice = 0; indice < conteudoPath.length; indice++)
			{
				File atual = conteudoPath[indice];
				String arquivo = atual.getPath();			
				
				if(arquivo.endsWith(Extensao))
				{
					arquivosNomes[contador] = atual.getName();
					FileInputStream lerTXT = new FileInputStream(atual);
					byte[] bufferTXT = new byte[(int)atual.length()];
					lerTXT.read(bufferTXT);
                    conteudoArquivo.add(bufferTXT);                   										
					contador++;
				}
			}
			
			return arquivosNomes;
		}
		catch (Exception e) { throw new TelleviaException(e.getMessage());}
	}
	
    public static void apagarArquivo(String nomeArquivo)
	{
		File arquivo = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
		arquivo.delete();
	}
	
	public void lerPersistenciaPorLinha(ArrayList<String> linhas) throws TelleviaException
	{
		File arquivo = new File(Environment.getExternalStorageDirectory(), "Persistencia.txt");
		String linha;

		try
		{
			FileReader buscarTXT = new FileReader(arquivo);
			BufferedReader linhasTXT = new BufferedReader(buscarTXT);

			while ((linha = linhasTXT.readLine()) != null)
			{
				linhas.add(linha);
			}

			linhas.trimToSize();
			linhasTXT.close();
		}
		catch (Exception err)
		{
			throw new TelleviaException("Erro ao ler persistencia: "+err.getMessage());
		}
	}
	
	public  void retornarNumProxItemPersistencia(ArrayList<String> dadosPersistencia, int tipoItem) throws TelleviaException
	{
		try 
		{
			int indValor;
	        int indexItem, valorIndex;
	        ArrayList<Integer> itens = new ArrayList<Integer>();
	        ArrayList<Integer> pag = new ArrayList<Integer>();
	        	        
	        for (indexItem = 0; indexItem < dadosPersistencia.size(); indexItem++) 
	        {
	        	indValor = dadosPersistencia.get(indexItem).indexOf("*");
	        	valorIndex = Integer.valueOf(dadosPersistencia.get(indexItem).substring(0, 1));
	        	int nItem = Integer.valueOf(dadosPersistencia.get(indexItem).substring(1, indValor));
	        	
	        	switch (valorIndex) {
	        	
				case 1: itens.add(nItem); break;
				case 3 : pag.add(nItem); break;
	        	
				}
			}
	        
	        switch (tipoItem) 
	        {
			case 1: contadorItens = (itens.size() == 0) ? 1 : (itens.get(itens.size()-1) + 1); break;
			case 3: contadorPagamento = (pag.size() == 0) ? 1 : (pag.get(pag.size()-1) + 1); break;

			}
		}
		catch(TelleviaException err)
		{
			throw new TelleviaException("Erro identificar pr\u00f3ximo index persistencia: "+err.getMessage());
		}
	}
	
	protected String montarChaveAcesso()
	{  
		IdeAuxiliar ideAuxiliar =(IdeAuxiliar)Objetos.getInstance(4);
		EmitAuxiliar emitAuxi = (EmitAuxiliar)Objetos.getInstance(5);
		xmlAuxi.lerXmlAuxiliar(); 
		    	
		char [] tmpChave;
		StringBuilder chaveATestada;
		String anoxmes = new SimpleDateFormat("yy-MM").format(new Date(System.currentTimeMillis())).replace("-", "");
		int numeroNota = Integer.valueOf(ideAuxiliar.getnNF()) + 1;
		
		chaveATestada = new StringBuilder();
				
		chaveATestada.append(ideAuxiliar.getcUF());
		chaveATestada.append(anoxmes);
		chaveATestada.append(emitAuxi.getCNPJ());
		chaveATestada.append(ideAuxiliar.getMod());
		chaveATestada.append(String.format("%03d", Integer.valueOf(ideAuxiliar.getSerie())));
		chaveATestada.append(String.format("%09d", numeroNota));
		chaveATestada.append(ideAuxiliar.getTpEmis());
		chaveATestada.append(String.format("%08d", Integer.valueOf(ideAuxiliar.getcNF())));
		
		
		// Digito verificador por modulo 11, pesos de 2 a 9 da direita para a esquerda
		tmpChave = chaveATestada.toString().toCharArray();
		int[] valor = new int[100] ; 
		int peso = 2, soma = 0, contador = 0;
		
		for(int ctd1 = tmpChave.length -1 ; ctd1 >=0 ; ctd1--)
		{
			
			valor[contador] = Integer.valueOf(String.valueOf(tmpChave[ctd1])) * peso;
			if(peso == 9)
				peso = 2;
			else 
				peso++;
			
			contador++;
		}
		
		for(int ctd2 = 0; ctd2 < tmpChave.length; ctd2++)
		{
			soma+=valor[ctd2];
		}
		
		int soma2 = soma % 11;
		if((soma2 == 1) || (soma2 == 0))
			soma2 = 0;
		else
			soma2 = 11 - soma2;
		
		String chaveTotal = chaveATestada.toString() + String.valueOf(soma2);		
		
		RegAlterarValor_NFCe("NFCE\\ChaveAcesso", chaveTotal);		
		
		return chaveTotal;
					
	}
		
	static String gravarArquivoXml(Element elemento, String caminhoPersistencia, Document doc)
	{
		String xmlNodeConvert;
		
		try
		{
			XMLOutputter xmlOut = new XMLOutputter();
			
			try
			{
				File persistencia = new File(Environment.getExternalStorageDirectory(),  caminhoPersistencia);
				
				if(!persistencia.exists())
					persistencia.createNewFile();
				else
				{
					persistencia.delete();
					persistencia.createNewFile();
				}				
				
				xmlOut.output(doc, new FileWriter(persistencia));				
			
			}
			catch(Exception err)
			{
				File persistencia = new File("/storage/extSdCard",  caminhoPersistencia);
				
				if(!persistencia.exists())
					persistencia.createNewFile();
				else
				{
					persistencia.delete();
					persistencia.createNewFile();
				}
				
				xmlOut.output(doc, new FileWriter(persistencia));
				
			}
			
			xmlNodeConvert = xmlOut.outputString(doc);
			
			return xmlNodeConvert;
			
		}
		catch(Exception err)
		{
			throw new TelleviaException("Erro ao gerar encerramento no xml."+err.getMessage());
		}
	}
	
	static String gravarArquivoXml(Element elemento, String caminhoPersistencia)
	{
		String xmlNodeConvert;
		
		try
		{
			XMLOutputter xmlOut = new XMLOutputter();
			Document doc = new Document();
			
			try
			{
				File persistencia = new File("/storage/extSdCard",  caminhoPersistencia);
				
				if(!persistencia.exists())
					persistencia.createNewFile();
				else
				{
					persistencia.delete();
					persistencia.createNewFile();
				}				
				
				doc.setRootElement(elemento);
				xmlOut.output(doc, new FileWriter(persistencia));				
			
			}
			catch(Exception err)
			{
				File persistencia = new File(Environment.getExternalStorageDirectory(),  caminhoPersistencia);
				
				if(!persistencia.exists())
					persistencia.createNewFile();
				else
				{
					persistencia.delete();
					persistencia.createNewFile();
				}
				
				doc.setRootElement(elemento);
				xmlOut.output(doc, new FileWriter(persistencia));
				
			}
			
			xmlNodeConvert = xmlOut.outputString(doc);
			
			return xmlNodeConvert;
			
		}
		catch(Exception err)
		{
			throw new TelleviaException("Erro ao gerar encerramento no xml."+err.getMessage());
		}
	}
	
	public void gravarArquivoTXTXml(String dados, String caminhoPersistencia)
    {    	
    	try
    	{
    		SAXBuilder parser = new SAXBuilder();
    		Document doc;
    		
    		try
    		{
    			doc = parser.build(new StringReader(dados));
    		} 
    		catch(Exception e)
    		{
    			doc = parser.build(new StringReader("<XML>"+dados+"</XML>"));
    		}
			
			XMLOutputter xmlOut = new XMLOutputter();
			
			try
			{
				File persistencia = new File(Environment.getExternalStorageDirectory(),  caminhoPersistencia);
				
				if(!persistencia.exists())
					persistencia.createNewFile();
				else
				{
					persistencia.delete();
					persistencia.createNewFile();
				}				
				
				xmlOut.output(doc, new FileWriter(persistencia));				
			
			}
			catch(Exception err)
			{
				File persistencia = new File("/storage/extSdCard",  caminhoPersistencia);
				
				if(!persistencia.exists())
					persistencia.createNewFile();
				else
				{
					persistencia.delete();
					persistencia.createNewFile();
				}
				
				xmlOut.output(doc, new FileWriter(persistencia));
				
			}	
    	}
    	catch(Exception err)
		{
    		throw new TelleviaException("Erro ao gerar encerramento no xml."+err.getMessage());		
		}
    }
	
	static String tratarDigValue(String diretorio)
	{
		
		String resultado = lerArquivoTexto(diretorio);    		
		
		String digvalue = null;		
	    String regexTag = "\\<(.*?)\\>";
	    int posAssinatura = resultado.indexOf("<Signature");
		int posInfNFe = resultado.indexOf("<infNFe");
		
		try
		{
			if(posAssinatura != -1)
				digvalue = resultado.substring(posInfNFe, posAssinatura);
			else 
				digvalue = resultado.substring(posInfNFe);
			
			digvalue = digvalue.replace("<infNFe ", "<infNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" ");
			digvalue = digvalue.replace("</NFe>", "");
			
			digvalue = digvalue.replace("\n", "");
			digvalue = digvalue.replace("\r\n", "");
			
			Pattern padraoNItem = Pattern.compile("nItem='(.*?)'");
			Matcher nItens = padraoNItem.matcher(digvalue);
			
			while (nItens.find())
			{
				String atributo = nItens.group();
				
				if(!atributo.equals(""))
					digvalue = digvalue.replace(atributo, atributo.replace("'", "\""));				
			}
			
			Pattern padraoTag = Pattern.compile(regexTag);
			Matcher tags = padraoTag.matcher(digvalue);    			    
			
			// Expande tags vazias para a forma <tag></tag>
			while (tags.find())
			{
				String tag = tags.group();
				String name = tag.replace("<", "").replace("/", "").replace(">", "").replace(" ", "");
				
				if (!tag.equals("</" + name + ">"))
				{
					digvalue = digvalue.replace("<" + name + "> </" + name + ">", "<" + name + "></" + name + ">");
					digvalue = digvalue.replace("<" + name + " />", "<" + name + "></" + name + ">");
				}
			} 
			
			digvalue = digvalue.replace("\r", "");
			digvalue = digvalue.replace("\n", "");
			digvalue = digvalue.replace("\r\n", "");
						
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
	        digest.update(digvalue.getBytes("UTF-8"));
	
	        byte[] hash = digest.digest();
	        String assinatura = Base64.encode(hash);
	        
	        return assinatura;
		}
		catch(Exception err) { throw new TelleviaException(err.getMessage()); }
	}
		
	static String procurarTagPersistencia(String tag, String[] textoPersistencia)
	{
		for(String linha : textoPersistencia)
		{
			if(linha.matches("(.*)"+tag+"(.*)"))
			{
				String[] tmpDado = linha.split("#");
				
				if(tmpDado.length > 1)
					return tmpDado[1];
				else
					return "";
			}
		}
		
		return "";
	}
	
	public String[] XmlBase64ParaUtf(String base64) 
	{
		try 
		{
			SAXBuilder xmlBuilder = new SAXBuilder();
			
			Document xmlNode = xmlBuilder.build(new StringReader(base64));
			
			Element conteudo_xml = xmlNode.getRootElement();
			
			String [] xml = new String [3];
			byte [] xmlByte = Base64.decode(conteudo_xml.getChild("DocXML").getText());
			
	    	xml[0] = new String (xmlByte);
	    	
	    	int nfex = xml[0].indexOf("<protNFe versao=\"3.10\">");
	    	int nfey = xml[0].indexOf("</nfeProc>");
	    	
	    	xml [1] = xml [0].substring(nfex, nfey);
	    	
	    	nfex = xml[0].indexOf("Id=\"");
	    	nfey = xml[0].indexOf("versao=\"3.10\">");
	    	
	    	xml [2] = xml [0].substring(nfex, nfey).replace("Id=\"NFe", "").replace("\"", ""); 	    		    	
	    	        	    	
			return xml; 			
					
		}		
		catch(Exception err)
		{  			
			throw new TelleviaException("Erro ao ler DocXML"); 
		}				
	}
	
	public String[] XmlBase64ParaUtf_Completo(String xmlBase64) 
	{
		
		String [] xml;
		xml = new String [3];

		try 
		{ 
			byte[] encondeBytes = Base64.decode(xmlBase64);
			
			xml[0] = new String (encondeBytes);
			
			int nfex = xml[0].indexOf("<protNFe versao=\"3.10\">");
		    int nfey = xml[0].indexOf("</nfeProc>");
		    
		    xml [1] = xml [0].substring(nfex, nfey);
		    
		    nfex = xml[0].indexOf("Id=\"");
		    nfey = xml[0].indexOf("versao=\"3.10\">");
		    
			xml [2] = xml [0].substring(nfex, nfey).replace("Id=\"NFe", "").replace("\"", "");
						
			return xml; 											
		}
		catch(Exception err)
		{  			
			throw new TelleviaException("Erro ao ler DocXML");  			
		}		 		
	}
		
	public static void gerarPdf(String resul, String arquivo, String chAcesso)
    {
    	com.itextpdf.text.Document document = new com.itextpdf.text.Document(); 
		FileOutputStream fos = null;

		try 
		{
			File pdfArquivo = new File(Environment.getExternalStorageDirectory(), arquivo + ".pdf");
			fos = new FileOutputStream(pdfArquivo);
			
			Font f = FontFactory.getFont("Consolas", 10);
			
			
	        PdfWriter.getInstance(document, fos);
			
						
			document.open();
		    document.addTitle("Danfe NFCe");
		    document.addCreationDate();
		    document.addAuthor("Tellevia Mobile Framework");		   
		    
	    	
	        int posicao = resul.indexOf("QRCODE");
	        Paragraph pp = new Paragraph(resul.substring(0, posicao), f);
	        document.add(pp);

	        BarcodeQRCode qr = new BarcodeQRCode(chAcesso, 6, 6, null);
	        document.add(qr.getImage());

	        posicao = resul.indexOf("QRCODE");
	        pp = new Paragraph(resul.substring(posicao).replace("QRCODE", ""), f);
	        document.add(pp);
	        
		    document.close();
		}
		catch (Exception e)
		{
			throw new TelleviaException("Erro ao gerar PDF: " + e.getMessage());
		}
    }
	
	public static void gerarPdf(String arquivoXml, String arquivo)
	{
		com.itextpdf.text.Document document = new com.itextpdf.text.Document(); 
		FileOutputStream fos = null;

		try 
		{
			File pdfArquivo = new File(Environment.getExternalStorageDirectory(), arquivo + ".pdf");
			fos = new FileOutputStream(pdfArquivo);
			
			Font f = FontFactory.getFont("Consolas", 10);
			Font azul = FontFactory.getFont("Consolas", 10, BaseColor.BLUE);
			Font vermelho = FontFactory.getFont("Consolas", 10, BaseColor.RED);
			
			
	        SAXBuilder xmlBuilder = new SAXBuilder();
	        
	        Document xmlNode = xmlBuilder.build(new StringReader(arquivoXml));
	        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
	        String conteudoXml = outputter.outputString(xmlNode);
	        
	        PdfWriter.getInstance(document, fos);
			
						
			document.open();
		    document.addTitle("Danfe NFCe");
		    document.addCreationDate();
		    document.addAuthor("Tellevia Mobile Framework");		   
		    
	    	char[] bufferXML = conteudoXml.toCharArray();
	    	
	    	String atual;
	    	boolean tag = false, aspas = false, vari = false;
	    	int encBarra = 0;
	    	
	    	// Colore o XML: tags em azul, nomes de tag em vermelho, valores e atributos em preto
	    	for (int i = 0 ; i < bufferXML.length ; i++)
	    	{
	    		atual = String.valueOf(bufferXML[i]);
	    		
	    		if(atual.equals("\r"))
	    		{
	    			encBarra++;
	    			document.add(new Paragraph());
	    		}
	    		else if(encBarra != 0)
	    		{
		    		if(atual.equals("\""))
		    		{
		    			if(aspas)
		    				aspas = false;
		    			else
		    				aspas = true;
		    			
		    			document.add(new Chunk(atual, f));
		    		}	    		
		    		else if(atual.equals("<"))
			    	{
		    			tag = true;
		    			vari = false;
		    			document.add(new Chunk(atual, azul));
			    	}
		    		else if(atual.equals(">") && tag)
			    	{
		    			tag = true;
		    			vari = true;
		    			document.add(new Chunk(atual, azul));
			    	}
		    		else if(atual.equals("/"))
			    	{
		    			document.add(new Chunk(atual, azul));
			    	}
		    		else if(aspas)
			    	{
		    			document.add(new Chunk(atual, f));
			    	}
		    		else if(tag && !vari)
			    	{
		    			document.add(new Chunk(atual, vermelho));
			    	}
		    		else if(tag && vari)
			    	{
		    			document.add(new Chunk(atual, f));
			    	}
	    		}
	    		else
	    			document.add(new Chunk(atual, azul));
	    	}	    	
	    	        
		    document.close();
		}
		catch (Exception e)
		{ 
			e.getMessage();					
		}
		
	}
	
	static int indicesPagamento(String meioPgto)
	{
		String resultado = null;
		int pagamento = 0;
		
		resultado = meioPgto.toUpperCase();
		
		if (resultado.equals("DINHEIRO"))
			pagamento = 1;
		else if (resultado.equals("CHEQUE"))
			pagamento = 2;
		else if (resultado.equals("CART\u00c3O DE CR\u00c9DITO"))
			pagamento = 3;
    	else if (resultado.equals("CART\u00c3O DE D\u00c9BITO"))
			pagamento = 4;						
		else if (resultado.equals("CR\u00c9DITO LOJA"))
			pagamento = 5;
		else if (resultado.equals("VALE ALIMENTA\u00c7\u00c3O"))
			pagamento = 10;
		else if (resultado.equals("VALE REFEI\u00c7\u00c3O"))
			pagamento = 11;
		else if (resultado.equals("VALE PRESENTE"))
			pagamento = 12;
		else if (resultado.equals("VALE COMBUST\u00cdVEL"))
			pagamento = 13;
		else
			pagamento = 99;
    	
		return pagamento;
	}
	
	static String indicesPagamento(int MeioPgt)
	{
		String formPg = "Outros";
		
		switch (MeioPgt) 
		{
			case 1: formPg = "Dinheiro"; break;
			case 2: formPg = "Cheque"; break;
			case 3: formPg = "Cart\u00e3o de Cr\u00e9dito"; break;
	    	case 4: formPg = "Cart\u00e3o de D\u00e9bito"; break;						
			case 5: formPg = "Cr\u00e9dito Loja"; break;
			case 10: formPg = "Vale alimenta\u00e7\u00e3o"; break;
			case 11: formPg = "Vale Refei\u00e7\u00e3o"; break;
			case 12: formPg = "Vale presente"; break;
			case 13: formPg = "Vale combustivel"; break;
			case 99: formPg = "Outros"; break;
		}                              		
    	
		return formPg;
		
	}
}
