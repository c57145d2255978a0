package br.com.tellevia.framework.mobile.gne;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class NFCe extends Utils {
	private ArrayList<String[]> listaVenda;
	private String[] persPag;
	private String[] persTransp;
	private ArrayList<String[]> listaPag;
	private ArrayList<String[]> listaICMS;
	private String[] persAbertura;
	private String[] persVenda;
	private String[] persTotaliza;
	private String[] persEncerra;
	private String[] persConfigIcms;
	public String retornoWS;
	Persistencia objPersistencia;
	Processos objProcessos;
	OperacoesXMlContingencia xmlContingencia;
	Layout objlay;
	double vbc, vNF;
	boolean transpInformada = false;
	private String originLog = "NFCE";
	private String[] indicesInfoEst = new String[8];
	private int nItemInfoEst = 0;
	private double totalInfoEst = 0;

	/**
	 * Metodo que gera o arquivo formatado
	 */

	public void gerarArquivoFormatado_Nfce(String sPathXML, String sVersao, int iEsperar, StringBuffer sRet, String modelo, String sTipoTransmissao, String imp) {
		try {
			log(1, "ImprimirNF_NFCe()");			
			objlay = new Layout();
			int tpAmb = objlay.inicializaProcesso(modelo, sPathXML, sVersao);
			boolean contingencia_off = objlay.retIde.get(7).equals("9");			
	
			if (contingencia_off) {
				objlay.xmlVenda(sRet, 1, tpAmb, sTipoTransmissao, imp);
				objlay.xmlVenda(sRet, 2, tpAmb, sTipoTransmissao, imp);
			} else
				objlay.xmlVenda(sRet, 1, tpAmb, sTipoTransmissao, imp);

			if (pesquisarValor("CONFIGURACAO\\SalvarDanfePDF").equals("1")) {
				String chave_acesso = pesquisarValor("NFCE\\ChaveAcesso");
				StringBuffer sRetPdf = new StringBuffer();
				String urlQrCode = objlay.xmlVendaSemFormatacao(sRetPdf, 1, tpAmb);
				gerarPdf(String.valueOf(sRetPdf), chave_acesso + "_DANFE", urlQrCode);
			}
			retWS = new String[10];
			erro = 1;
		} catch (TelleviaException e) {
			erro = -99;
			throw new TelleviaException("Parâmetro inválido ou ponteiro nulo de parâmetro ");
		}
	}

	/**
	 * Gera arquivo formatado PDF e retorna a url do QR Code
	 */
	
	public String gerarArquivoFormatadoPDF_Nfce(String sPathXML, String sVersao, StringBuffer sRet) {
		String urlQrCode;

		try {
			int tpAmb;

			objlay = new Layout();
			tpAmb = objlay.inicializaProcesso("TELLEVIA", sPathXML, sVersao);
			urlQrCode = objlay.xmlVendaSemFormatacao(sRet, 1, tpAmb);

			retWS = new String[10];
			erro = 1;
			return urlQrCode;
		} catch (TelleviaException e) {
			erro = -99;
			throw new TelleviaException("Parâmetro inválido ou ponteiro nulo de parâmetro ");
		}
	}

	/**
	 * Metodo que gera o arquivo formatado do cancelamento a partir do xml de cancelamento
	 */
	public int gerarArquivoFormatadoCancNFCe(String pathCancelamento, String retWS, StringBuffer sRet,
			String diretorioXML, boolean bContingencia) {
		int n;
		OperacoesXmlCanc operacoesCanc = new OperacoesXmlCanc();
		Document objXml = operacoesCanc.lerXmlCanc(pathCancelamento);
		String infoCanc[] = operacoesCanc.separarInfo(objXml);

		retWS = retWS.replace("\r\n", "");
		n = retWS.indexOf("<nProt>");
		int j = retWS.indexOf("</nProt>");

		String protocolo = (n != -1 && j != -1) ? retWS.substring(n, j).replace("<nProt>", "") : "0";
		if (protocolo.equals("0") && !bContingencia) {
			preencherInfoRetWS(retWS, Integer.valueOf(infoCanc[4]));
			protocolo = this.retWS[1];
		}
		if (!bContingencia)
			cancelarNFCe(infoCanc[0], infoCanc[1], infoCanc[3], protocolo, sRet, diretorioXML, bContingencia);
		else
			cancelarNFCe(infoCanc[0], infoCanc[1], infoCanc[3], "", sRet, diretorioXML, bContingencia);

		return erro;
	}

	/**
	 * Gera o layout de impressão do cancelamento da nota fiscal
	 */
	public int cancelarNFCe(String sNumNF, String sSerie, String sKey, String sProtocol, StringBuffer sRet,
			String diretorioXML, boolean bContingencia) {
		int campoNULL = 0, campoOK = 0;
		String numCampo[] = new String[4];
		numCampo[0] = sNumNF;		
		numCampo[1] = sSerie;		
		numCampo[2] = sKey;
		numCampo[3] = sProtocol;
		
		for (int k = 0; k < 4; k++) {
			if (numCampo[k].equals(""))
				campoNULL += 1;
			else
				campoOK += 1;
		}

		objlay = new Layout();
		objlay.inicializaProcesso(diretorioXML);

		if (!bContingencia) {
			if (campoOK == 4) {
				objlay.layoutImpressaoCanc(sRet, sNumNF, sSerie, sKey, sProtocol, false);
			} else {
				if (campoNULL == 4) {
					String nf = pesquisarValor("IDE\\nNF");
					String serie = pesquisarValor("IDE\\Serie");
					sProtocol = pesquisarValor("NFCE\\ProtocoloAutorizacao");
					sKey = pesquisarValor("NFCE\\ChaveAcesso");

					objlay.layoutImpressaoCanc(sRet, nf, serie, sKey, sProtocol, false);
				} else {
					throw new TelleviaException("Favor preencher os parametros corretamente.");
				}
			}
		} else {
			if (campoOK == 3) {
				objlay.layoutImpressaoCanc(sRet, sNumNF, sSerie, sKey, "", true);
			} else {
				if (campoNULL == 4) {
					String nf = pesquisarValor("IDE\\nNF");
					String serie = pesquisarValor("IDE\\Serie");
					sKey = pesquisarValor("NFCE\\ChaveAcesso");

					objlay.layoutImpressaoCanc(sRet, nf, serie, sKey, "", true);
				}
			}
		}
		return erro;
	}

	/**
	 * Gera os comandos de impressão do código de barras informado
	 */
	

	public String ImprimeCodBarras(String sTipo, String sDado, String sTexto, String sConfig) throws TelleviaException {

		log(1, "ImprimeCodBarras(" + sTipo + "," + sDado + "," + sTexto + "," + sConfig + ")");
		StringBuffer sRet = new StringBuffer();
		String[] barras = new String[20];
		int[] sNumDigitos = new int[20];
		String[] valorConfig = new String[10];
		char[] auxiliar = new char[2];
		Boolean bv = false;

		try {

			int iPos;
			barras[1] = "EAN13";
			barras[2] = "EAN8";
			barras[3] = "S20F5";
			barras[4] = "I20F5";
			barras[5] = "CODE128";
			barras[6] = "CODE39";
			barras[7] = "CODE93";
			barras[8] = "UPC_A";
			barras[9] = "CODABAR";
			barras[10] = "MSI";
			barras[11] = "CODE11";
			barras[12] = "QRCODE";
			barras[13] = "PDF417";

			sNumDigitos[1] = 12; 
			sNumDigitos[2] = 7; 
			sNumDigitos[3] = sDado.length(); 
			sNumDigitos[5] = 
			sDado.length();
			sNumDigitos[6] = sDado.length();
			sNumDigitos[7] = sDado.length();
			sNumDigitos[8] = 11; 
			sNumDigitos[9] = sDado.length();
			sNumDigitos[10] = sDado.length();
			sNumDigitos[11] = sDado.length();

			int iLength;
			
			for (iPos = 0; iPos < 20; iPos++) {
				if (sTipo.equals(barras[iPos])) {
					bv = true;
					break;
				} else if (iPos == 13 && !bv)
					throw new TelleviaException("Tipo inválido: Verifique o tipo de código digitado");
			}

			if (iPos == 4) {
				/* A quantidade de digitos deve ser par */
				iLength = sDado.length();
				if (iLength % 2 != 0)
					throw new TelleviaException("Dado inválido: Tamanho dados inválido");
				sNumDigitos[4] = sDado.length();
			}

			if (iPos == 12) {

				if (validarTextoCodBarras(iPos, sNumDigitos[iPos], sDado))
					throw new TelleviaException("Dado inválido: Tipo de dados inválido");
				if (verificarQtdePipes(sConfig, 1))
					throw new TelleviaException("Parâmetro inválido: Complete com 1 pipe");
				retornarArrayConfig(sConfig, valorConfig);

				int iLgr = 0;
				String nivelCorrecao = "0";
				try {
					if (valorConfig[0] != null) {
						iLgr = Integer.valueOf(valorConfig[0]);
						if (iLgr < 3 || iLgr > 7) {
							if (iLgr != 0)
								throw new TelleviaException("Parâmetro inválido: Largura inválida");
						} 
					}
				} catch (Exception e) {
					throw new TelleviaException("Parâmetro inválido: Largura inválida");
				}

				if (valorConfig[1] != null) {
					if (valorConfig[1].equals("M") || valorConfig[1].equals("Q") || valorConfig[1].equals("H")) {
						nivelCorrecao = valorConfig[1];
					} else
						throw new TelleviaException("Parâmetro inválido: Correção inválida");
				}
				sRet.append(montaQrCode(sDado, nivelCorrecao, String.valueOf(iLgr)));

			} else if (iPos == 13) {
				if (validarTextoCodBarras(iPos, sNumDigitos[iPos], sDado))
					throw new TelleviaException("Dado inválido: Tipo de dados inválido");
				if (verificarQtdePipes(sConfig, 2))
					throw new TelleviaException("Parâmetro inválido: Complete com 2 pipes");
				retornarArrayConfig(sConfig, valorConfig);
				int iLargura = 0, iAltura = 0, iColuna = 0;

				if (valorConfig[0] != null)
					if (Character.isDigit(valorConfig[0].charAt(0)))
						iLargura = Integer.valueOf(valorConfig[0]);
					else
						throw new TelleviaException("Parâmetro inválido: Largura inválida");
				else
					throw new TelleviaException("Parâmetro inválido: Largura obrigatória");

				if (valorConfig[1] != null)
					if (Character.isDigit(valorConfig[1].charAt(0)))
						iAltura = Integer.valueOf(valorConfig[1]);
					else
						throw new TelleviaException("Parâmetro inválido: Altura inválida");
				else
					throw new TelleviaException("Parâmetro inválido: Altura obrigatória");

				if (valorConfig[2] != null)
					if (Character.isDigit(valorConfig[2].charAt(0)))
						iColuna = Integer.valueOf(valorConfig[2]);
					else
						throw new TelleviaException("Parâmetro inválido: Coluna inválida");
				else
					iColuna = 3;

				if (iLargura < 2 || iLargura > 4 || iAltura < 4 || iAltura > 7 || iColuna < 3 || iColuna > 14) 
					throw new TelleviaException("Parâmetro(s) inválido(s): Largura, Altura ou Coluna inválido(s)");
				
				sRet.append(montaPDF(sDado, String.valueOf(iLargura), String.valueOf(iAltura), String.valueOf(iColuna)));

			} else {

				int iLarguraBarras = 3;
				int iAlturaBarras = 65;

				sRet.append("\033");

				if (validarTextoCodBarras(iPos, sNumDigitos[iPos], sDado))
					throw new TelleviaException("Dado inválido: Tipo de dados inválido");

				if (verificarQtdePipes(sConfig, 3))
					throw new TelleviaException("Parâmetro inválido: Complete com 3 pipes");

				String sHorientacao = String.valueOf(sConfig.toCharArray()[0]);
				if (!(sHorientacao.equals("H") || sHorientacao.equals("V")))
					throw new TelleviaException("Parâmetro inválido: Horientação inválida");

				if (sHorientacao.equals("V"))
					sRet.append("a");
				else
					sRet.append("b");

				auxiliar[1] = (char) iPos;
				sRet.append(auxiliar[1]);
				
				retornarArrayConfig(sConfig, valorConfig);

				try {
					if (valorConfig[1] != null) {
						iLarguraBarras = Integer.valueOf(valorConfig[1]);
						if (iLarguraBarras < 2 || iLarguraBarras > 5) {
							if (iLarguraBarras != 0)
								throw new TelleviaException("Parâmetro inválido: Largura inválida");
						}
						if (iLarguraBarras == 0) {
							auxiliar[1] = (char) 0;
							sRet.append(auxiliar[1]);
						} else {
							auxiliar[1] = (char) iLarguraBarras;
							sRet.append(auxiliar[1]);
						}
					} else {
						auxiliar[1] = (char) 0;
						sRet.append(auxiliar[1]);
					}

					if (valorConfig[2] != null) {
						iAlturaBarras = Integer.valueOf(valorConfig[2]);
						if (iAlturaBarras < 50 || iAlturaBarras > 90) {
							if (iAlturaBarras != 0)
								throw new TelleviaException("Parâmetro inválido: Altura inválida");
						}
						if (iAlturaBarras == 0) {
							auxiliar[1] = (char) 0;
							sRet.append(auxiliar[1]);
						} else {
							auxiliar[1] = (char) iAlturaBarras;
							sRet.append(auxiliar[1]);
						}
					} else {
						auxiliar[1] = (char) 0;
						sRet.append(auxiliar[1]);
					}

				} catch (Exception e) {
					throw new TelleviaException("Parâmetro(s) inválido(s): Largura ou Altura inválido(s)");
				}

				if (valorConfig[3] != null) {
					if (valorConfig[3].equals("S")) {
						auxiliar[1] = (char) 1;
						sRet.append(auxiliar[1]);
					} else if (valorConfig[3].equals("N")) {
						auxiliar[1] = (char) 0;
						sRet.append(auxiliar[1]);
					} else
						throw new TelleviaException(
								"Parâmetro(s) inválido(s): Apenas 'S' ou 'N' no ultimo parâmetro ");
				} else {
					auxiliar[1] = (char) 1;
					sRet.append(auxiliar[1]);
				}
				sRet.append(sDado);
				sRet.append("\u0000");

				if (valorConfig[0].equals("V")) {
					if (sTexto.equals(""))
						sRet.append("ÿ");
					else {
						if (sTexto.getBytes().length > 600)
							throw new TelleviaException("Dado inválido: Tamanho texto livre inválido");
						sRet.append(sTexto);
						sRet.append("\n");
						sRet.append("ÿ");
					}
				}
			}

			log(16, "ImprimeCodBarras [ Código gerado com sucesso ]");		
			return sRet.toString();

		} catch (TelleviaException e) {
			log(16, "ImprimeCodBarras [ Erro: " + e.getMessage().toString()
					+ "]");
			throw e;
		}
	}

	/**
	 * Metodo que gera o arquivo auxiliar para gerar o arquivo XML
	 */
	

	public void GerarXmlAuxiliar() throws TelleviaException {
		try {
			xmlAuxi.GerarXmlAuxiliar();

		} catch (TelleviaException e) {
			throw new TelleviaException(e.getMessage());
		}
	}

	/**
	 * Metodo que realiza a abertura da venda
	 */
	

	public int abrirNFCePersistencia(String[] sParametros) throws TelleviaException {

		objPersistencia = new Abertura();
		try {
			if ((sParametros[2].equals("") && (!sParametros[3].equals("") ||
					!sParametros[4].equals("") || !sParametros[5].equals("") || 
					!sParametros[6].equals("") || !sParametros[7].equals(""))) ||
					(!sParametros[2].equals("") && (sParametros[3].equals("")	|| 
					sParametros[4].equals("") || sParametros[5].equals("") || 
					sParametros[6].equals("")	|| sParametros[7].equals("")))) {

				erro = -99;
				throw new TelleviaException(
						"Erro ao abrir CF-e: Erro na quantidade de parâmetros informados.");
			} else {
				String parametrosAbertura[] = { "pszCPF", "pszNome", "pszLgr", "psznro", "pszBairro", "pszcMun",
						"pszMunicipio", "pszUF", "pszCEP" };

				objPersistencia.processar(parametrosAbertura, sParametros, 0);
				vNF = totalInfoEst = nItemInfoEst = contadorItens = 0;
				transpInformada = false;
				erro = 1;
			}
		} catch (TelleviaException e) {
			erro = -52;
			throw new TelleviaException("Erro ao abrir CF-e: " + e.getMessage());
		}
		return erro;
	}

	

	public int abrirNumSeriePersistencia(String[] sParametros) throws TelleviaException {
		objPersistencia = new Abertura();
		String parcial[] = new String[9];
		int c = 0;
		for (int i = 2; i < sParametros.length; i++) {
			parcial[c] = sParametros[i];
			c++;
		}
		try {

			if (sParametros[0].equals("") || sParametros[1].equals("")) {
				erro = -99;
				throw new TelleviaException(
						"Erro ao abrir CF-e: número de série e número da NF são obrigatórios.");
			}
			RegAlterarValor_NFCe("IDE\\nNF", sParametros[0]);
			RegAlterarValor_NFCe("IDE\\Serie", sParametros[1]);

			abrirNFCePersistencia(parcial);
		} catch (TelleviaException e) {
			erro = -52;
			throw new TelleviaException("Erro ao abrir CF-e: " + e.getMessage());
		}
		return erro;
	}

	

	public int configIcms00(String[] sParametros) {
		objPersistencia = new ConfiguraICMS00();
		try {
			if (sParametros[0].equals("") || sParametros[1].equals("") || sParametros[2].equals("")
					|| sParametros[3].equals("")) {
				erro = -99;
				throw new TelleviaException("Erro ao configurar ICMS00 CF-e.");
			} else {
				String campos[] = { "pszOrig", "pszCST", "pszModBC", "pszpICMS" };
				objPersistencia.processar(campos, sParametros, 1);
				erro = 1;
			}

		} catch (TelleviaException e) {
			erro = -52;
			throw new TelleviaException("Erro ao configurar ICMS00: " + e.getMessage());
		}
		return erro;
	}

	

	public int configIcms40(String[] sParametros) {
		objPersistencia = new ConfiguraICMS40();
		try {
			if (sParametros[0].equals("") || sParametros[1].equals("")) {
				erro = -99;
				throw new TelleviaException("Erro ao configurar ICMS40 CF-e.");
			} else {
				String campos[] = { "pszOrig", "pszCST", "pszvICMSDeson", "pszMotDesICMS" };
				objPersistencia.processar(campos, sParametros, 1);
				erro = 1;
			}

		} catch (TelleviaException e) {
			erro = -52;
			throw new TelleviaException("Erro ao configurar ICMS40: " + e.getMessage());
		}
		return erro;
	}

	

	public int configIcms60(String[] sParametros) {
		objPersistencia = new ConfiguraICMS60();
		try {
			if (sParametros[0].equals("") || sParametros[1].equals("")) {
				erro = -99;
				throw new TelleviaException("Erro ao configurar ICMS60 CF-e.");
			} else {
				String campos[] = { "pszOrig", "pszCST", "pszvBCSTRet", "pszvICMSSTRet" };
				objPersistencia.processar(campos, sParametros, 1);
				erro = 1;

			}

		} catch (TelleviaException e) {
			erro = -52;
			throw new TelleviaException("Erro ao configurar ICMS40: " + e.getMessage());
		}
		return erro;
	}

	
	

	public int venderNFCePersistencia(String[] sParametros) throws TelleviaException {
		objPersistencia = new VendeItem();
		indicesInfoEst = new String[8];
		try {

			for (String sParametro : sParametros) {
				if (sParametro.equals(null) || sParametro.equals(" ") || sParametro.equals("")) {
					erro = -99;
					throw new TelleviaException(
							"Erro ao vender item CF-e: Erro na quantidade de parâmetros informados");
				}
			}

			String parametrosVenda[] = { "pszCargaTributaria", "pszQuantidade", "pszPrecoUnitario",
					"pszTipoDescAcresc", "pszValorDescAcresc", "pszCodigoItem", "pszUnidadeMedida",
					"pszDescricaoItem" };

			objPersistencia.processar(parametrosVenda, sParametros, 1);
			float qt = Float.valueOf(sParametros[1]);
			float vUnit = Float.valueOf(sParametros[2]);
			String tipo = sParametros[3];
			float vAcres = Float.valueOf(sParametros[4]);
			float vbc = tipo.equals("A$") ? qt * vUnit + vAcres : qt * vUnit - vAcres;
			nItemInfoEst += 1;
			indicesInfoEst[1] = String.valueOf(nItemInfoEst);
			indicesInfoEst[2] = sParametros[3];

			indicesInfoEst[3] = String.valueOf(vbc);
			erro = 1;
		} catch (TelleviaException e) {
			erro = -132;
			throw new TelleviaException("Erro ao vender item CF-e: " + e.getMessage());
		}
		return erro;
	}

	

	public int venderCompletoNFCePersistencia(String pszCargaTributaria, String pszQuantidade, String pszPrecoUnitario,
			String pszTipoDescAcresc, String pszValorDescAcresc, String pszCodigoItem, String pszNCM, String pszCFOP,
			String pszUnidadeMedida, String pszDescricaoItem, String pszDesconto) {

		String[] parametros = { pszCargaTributaria, pszQuantidade, pszPrecoUnitario, pszTipoDescAcresc,
				pszValorDescAcresc, pszCodigoItem, pszNCM, pszCFOP, pszUnidadeMedida, pszDescricaoItem };

		String campos[] = { "pszCargaTributaria", "pszQuantidade", "pszPrecoUnitario", "pszTipoDescAcresc",
				"pszValorDescAcresc", "pszCodigoItem", "pszNCM", "pszCFOP", "pszUnidadeMedida", "pszDescricaoItem" };

		String[] parametros3 = { pszCargaTributaria, pszQuantidade, pszPrecoUnitario, pszTipoDescAcresc,
				pszValorDescAcresc, pszCodigoItem, pszUnidadeMedida, pszDescricaoItem };

		objPersistencia = new VendeItemCompleto();
		indicesInfoEst = new String[8];

		try {

			for (String sParametro : parametros3) {
				if (sParametro.equals(null) || sParametro.equals(" ") || sParametro.equals("")) {
					erro = -99;
					throw new TelleviaException(
							"Erro ao vender item completo CF-e: Erro na quantidade de parâmetros informados");
				}
			}

			objPersistencia.processar(campos, parametros, 1);
			float qt = Float.valueOf(pszQuantidade);
			float vUnit = Float.valueOf(pszPrecoUnitario);
			float vAcres = Float.valueOf(pszValorDescAcresc);
			float vbc = pszTipoDescAcresc.equals("A$") ? qt * vUnit + vAcres : qt * vUnit - vAcres;
			nItemInfoEst += 1;
			indicesInfoEst[1] = String.valueOf(nItemInfoEst);
			indicesInfoEst[2] = pszPrecoUnitario;
			indicesInfoEst[3] = String.valueOf(vbc);
			erro = 1;

		} catch (Exception e) {
			erro = -132;
			throw new TelleviaException("Erro ao vender intem completo: " + e.getMessage());
		}
		return erro;
	}

	

	public int totalizarNFCePersistencia(String[] sParametros) throws TelleviaException {
		indicesInfoEst = new String[8];
		objPersistencia = new Totalizacao();
		try {

			for (String sParametro : sParametros) {
				if (sParametro.equals(null) || sParametro.equals(" ") || sParametro.equals("")) {
					erro = -99;
					throw new TelleviaException("Erro ao totalizar: Erro na quantidade de parâmetros informados");
				}
			}

			String[] parametrosTotaliza = { "pszTipoDescAcresc", "pszValorDescAcresc" };

			objPersistencia.processar(parametrosTotaliza, sParametros, 0);
			separarListasPersistencia();
			verificarValorNota(persTotaliza, listaVenda);
			erro = 1;
		} catch (TelleviaException e) {
			erro = -133;
			throw new TelleviaException("Erro ao totalizar: " + e.getMessage());
		}
		return erro;
	}

	

	public int pagarNFCePersistencia(String[] sParametros) throws TelleviaException {
		indicesInfoEst = new String[8];
		objPersistencia = new Pagar();
		String[] parametrosPago = { "pszFormaPgto", "pszValor" };
		try {
			for (String sParametro : sParametros) {
				if (sParametro.equals(null) || sParametro.equals(" ") || sParametro.equals("")) {
					erro = -99;
					throw new TelleviaException("Erro ao pagar CF-e: Erro na quantidade de parâmetros informados");
				}
			}

			objPersistencia.processar(parametrosPago, sParametros, 3);

			double valorTotal = totalInfoEst;
			double valorPago = Double.valueOf(sParametros[1]);
			double troco = valorTotal - valorPago;

			if (valorPago > valorTotal)
				indicesInfoEst[1] = "+";
			else
				indicesInfoEst[1] = "-";
			indicesInfoEst[2] = String.valueOf(troco);
			erro = 1;
		} catch (TelleviaException e) {
			erro = -134;
			throw new TelleviaException("Erro ao pagar CF-e: " + e.getMessage());
		}
		return erro;
	}

	

	public int encerrarNFCePersistencia(String pszOrig, String pszCpfCnpj) throws TelleviaException {
		objPersistencia = new Encerramento();
		String[] vlr1 = { pszCpfCnpj };
		String[] parametrosEncerrar = { pszOrig };
		try {

			if (pszCpfCnpj.equals("") && !pszCpfCnpj.equals(" ")) {
				throw new TelleviaException(
						"Erro ao encerrar CF-e: Erro na quantidade de parâmetros informados, todos os parametros devem ser preenchidos.");
			}

			objPersistencia.processar(parametrosEncerrar, vlr1, 0);
			erro = 1;
		} catch (TelleviaException e) {
			erro = -135;
			throw new TelleviaException("Erro ao encerrar CF-e: " + e.getMessage());
		}
		return erro;
	}

	

	public int identificarConsumidorNFCEPersistencia(String pszCPF, String pszNome, String pszLgr, String psznro,
			String pszBairro, String pszcMun, String pszMunicipio, String pszUF, String pszCEP, String pszEmail) {

		try {
			objPersistencia = new Abertura();

			String conteudo[] = { pszCPF, pszNome, pszLgr, psznro, pszBairro, pszcMun, pszMunicipio, pszUF, pszCEP };
			String sNomesTag[] = { "pszCPF", "pszNome", "pszLgr", "psznro", "pszBairro", "pszcMun", "pszMunicipio",
					"pszUF", "pszCEP" };

			String valor = objPersistencia.validarParametros(sNomesTag, conteudo);

			valor = (pszEmail.length() >= 1 && pszEmail.length() <= 60) ? (valor + "pszEmail#" + pszEmail + "|")
					: valor;

			objProcessos = new IdentificarConsumidor();
			objProcessos.substituirTag("00", "00*" + valor);
		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao identificar consumidor: " + e.getMessage());
		}
		return 0;

	}

	

	public int identificarTranspNFCePersistencia(String[] sParametros) {
		String[] parametrosTransp = { "pszCPF_CNPJ", "pszNome", "pszIE", "pszEndereco", "pszMunicipio", "pszUF" };

		objPersistencia = new Transportadora();
		try {
			if (!sParametros[2].equals("") && sParametros[5].equals("")) {
				erro = -99;
				throw new TelleviaException("Campo UF é obrigatório quando informado IE.");
			}

			objPersistencia.processar(parametrosTransp, sParametros, 0);

			transpInformada = true;
			erro = 1;

		} catch (TelleviaException e) {
			erro = objPersistencia.erro;
			throw new TelleviaException("Erro ao identificar transportadora: " + e.getMessage());
		}
		return erro;
	}

	

	public int cancelarItemNFCePersistencia(String psziTem) throws TelleviaException {

		try {
			objProcessos = new Item();
			objProcessos.cancelar(psziTem, "");
			erro = 1;
		} catch (TelleviaException e) {
			erro = -99;
			throw new TelleviaException("Erro ao cancelar item: " + e.getMessage());
		}
		return erro;
	}

	

	public int cancelarItemParcialNFCePersistencia(String psziTem, String pszQuantidade) throws TelleviaException {

		try {

			objProcessos = new Item();
			objProcessos.cancelar(psziTem, pszQuantidade);
			erro = 1;
		} catch (TelleviaException e) {
			erro = objProcessos.erro;
			throw new TelleviaException("Erro ao cancelar item parcial: " + e);
		}
		return erro;
	}

	

	public int gerarDescAcrescNFCePersistencia(String pszNItem, String pszTipoDescAcresc, String pszValorDescAcresc,
			String operacao) throws TelleviaException {

		try {

			if (operacao.equals("DESCONTO"))
				objProcessos = new Descontos();
			else
				objProcessos = new Acrescimo();

			objProcessos.gerarDescAcrescItem("1" + pszNItem, pszTipoDescAcresc, pszValorDescAcresc);
			erro = 1;
		} catch (TelleviaException e) {
			erro = objProcessos.erro;
			throw new TelleviaException("Erro ao gerar acréscimo/desconto: " + e.getMessage());
		}
		return erro;
	}

	

	public int cancelarDescAcrescNFCePersistencia(String psziTem, String parametro) {
		try {
			if (parametro.equals("DESCONTO"))
				objProcessos = new Descontos();
			else
				objProcessos = new Acrescimo();
			objProcessos.cancelar(psziTem, "");
		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao cancelar desconto/acréscimo: " + e.getMessage());
		}
		return 1;
	}

	

	public int gerarEstornoNFCePersistencia(String pszNCoo, String pszIndiceTotalizadorNFiscal, String pszValor)
			throws TelleviaException {

		Pagamento pagamento = new Pagamento();
		try {
			pagamento.estornarPagamento(pszNCoo, pszIndiceTotalizadorNFiscal, pszValor);
		} catch (TelleviaException e) {
			erro = pagamento.erro;
			throw new TelleviaException("Erro ao gerar estorno: " + e.getMessage());
		}
		return 1;
	}

	

	public String inutilizarNFCe(String ano, String modelo, String serie, String nnfinicial) {

		try {
			if (ano.equals("") || modelo.equals("") || serie.equals("") || nnfinicial.equals("")) {
				throw new TelleviaException("Favor preencher todos os parâmetros.");
			}
			verificarMaquinStatus("0,5,6");

			OperacoesXMLInutilizacao objXML = new OperacoesXMLInutilizacao();
			return objXML.gerarXmlInutilizacao(ano, modelo, serie, nnfinicial);
		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao inutilizar CFe: " + e.getMessage());
		}
	}

	

	public void urlQrCode(char[] sRet) {

		try {
			retornarValorTag_Nfce("NFCE\\urlQRCode", sRet);
			erro = 1;

		} catch (TelleviaException e) {
			erro = 0;
			throw new TelleviaException("Erro ao retornar url QR Code: " + e.getMessage());
		}
	}

	

	public void avisoErro(char[] sCodigo, char[] sMensagem) {
		if (retWS[9] == null) {
			erro = 0;
			throw new TelleviaException("Nenhum aviso de erro a retornar.");
		}
		retWS[9].getChars(0, retWS[9].length(), sCodigo, 0);
		retWS[5].getChars(0, retWS[5].length(), sMensagem, 0);
	}

	

	public void anterarValorImposto(String sPath) {
		verificarMaquinStatus("1,2,3,4");
		String info = pesquisarValor("NFCE\\MsgLeiDoImposto").concat("|");
		String retorno = "";
		Matcher m = Pattern.compile("(.*?)\\|").matcher(info);
		Matcher filtro = Pattern.compile("\\|(.*?)\\|").matcher(info);

		if (m.find()) {
			if (filtro.find()) {
				retorno = m.group() + sPath + filtro.group();
				retorno = retorno.substring(0, retorno.length() - 1);
			} else {
				retorno = m.group() + " " + sPath + "|";
			}
		} else
			retorno = "";

		RegAlterarValor_NFCe("NFCE\\MsgLeiDoImposto", retorno);
	}

	

	public String gerarXmlEnvio() throws TelleviaException {

		try {
			separarListasPersistencia();
			int i, n = listaPag.size();
			String[] informacoes_XML = new String[2];

			abrirNfceXML(persAbertura);

			verificarValoresEGerarDescAcresc(persAbertura, persTotaliza);

			totalizarNfceXML(transpInformada);
			for (i = 0; i < n; i++)
				pagarNfceXML(listaPag.get(i), n);

			informacoes_XML[0] = encerrarNfceXML(persEncerra);

			RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "0");

			return informacoes_XML[0];

		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao criar xml de envio: " + e.getMessage());
		}

	}

	private void separarListasPersistencia() {
		ArrayList<String> lista = new ArrayList<String>();
		String campos[], tipoTag;
		int size;

		lerPersistenciaPorLinha(lista);
		size = lista.size();

		xmlAuxi.lerXmlAuxiliar();

		persAbertura = new String[11];
		persVenda = new String[100];
		listaVenda = new ArrayList<String[]>();
		listaPag = new ArrayList<String[]>();
		listaICMS = new ArrayList<String[]>();
		persTotaliza = new String[100];
		persPag = new String[100];
		persTransp = new String[100];
		persConfigIcms = new String[100];

		for (int i = 0; i < size; i++) {
			campos = lista.get(i).split("\\*");
			tipoTag = lista.get(i).substring(0, 1);

			/* Recupera as informações de persistencia */
			if (tipoTag.equals("0")) {
				try {
					persAbertura = campos[1].split("\\|");
				} catch (Exception e) {
				}
			} else if (tipoTag.equals("1")) {
				persVenda = campos[1].split("\\|");
				listaVenda.add(persVenda);
			} else if (tipoTag.equals("2"))
				persTotaliza = campos[1].split("\\|");
			else if (tipoTag.equals("3")) {
				persPag = campos[1].split("\\|");
				listaPag.add(persPag);
			} else if (tipoTag.equals("4"))
				persEncerra = campos[1].split("\\|");
			else if (tipoTag.equals("5")) {
				try {
					persTransp = campos[1].split("\\|");
				} catch (Exception e) {
				}
			} else if (tipoTag.equals("6")) {
				persConfigIcms = campos[1].split("\\|");
				listaICMS.add(persConfigIcms);
			}
		}
	}

	private void verificarValorNota(String[] persTotaliza, ArrayList<String[]> venda) {
		String tipo = procurarTagPersistencia("pszTipoDescAcresc", persTotaliza);
		double valor = Double.valueOf(procurarTagPersistencia("pszValorDescAcresc", persTotaliza));

		for (int i = 0; i < venda.size(); i++) {
			String aux[] = venda.get(i);
			String tipoPItem = procurarTagPersistencia("pszTipoDescAcresc", aux);
			double valorPItem = Double.valueOf(procurarTagPersistencia("pszValorDescAcresc", aux));
			double vUnit = Double.valueOf(procurarTagPersistencia("pszPrecoUnitario", aux));
			double qt = Double.valueOf(procurarTagPersistencia("pszQuantidade", aux));

			/* Recupera o total dos itens */
			if (tipoPItem.equals("A$"))
				vbc = (vUnit * qt) + valorPItem;
			else
				vbc = (vUnit * qt) - valorPItem;

			vNF += vbc;
		}

		if (tipo.equals("A$"))
			totalInfoEst = vNF + valor;
		else if (tipo.equals("D$"))
			totalInfoEst = vNF - valor;
		else if (tipo.equals("D%"))
			totalInfoEst = vNF - ((vNF * valor) / 100);
		else if (tipo.equals("A%"))
			totalInfoEst = vNF + ((vNF * valor) / 100);

		indicesInfoEst[1] = String.valueOf(totalInfoEst);
	}

	private void verificarValoresEGerarDescAcresc(String[] persAbertura, String[] persTotaliza) {

		String tipoTotal = procurarTagPersistencia("pszTipoDescAcresc", persTotaliza);
		double valorTotal = Double.valueOf(procurarTagPersistencia("pszValorDescAcresc", persTotaliza));
		int tamLog = listaICMS.size(), v[] = new int[tamLog];
		boolean temListaLog = listaICMS.size() > 0;

		if (temListaLog)
			for (int i = 0; i < listaICMS.size(); i++) {
				String icmsItem[] = listaICMS.get(i);
				v[i] = Integer.valueOf(
						icmsItem[icmsItem.length - 1].replace("Nitem#", "").replace("|", ""));
			}

		if (valorTotal > 0) {
			String tipoPItem;
			double valor, vlr, parcela, porcentagem = 0;
			int l;

			if ((tipoTotal.endsWith("%") ? this.vNF * valorTotal / 100 : valorTotal) < this.vNF) {

				/* Calcula a porcentagem dos itens */
				if (tipoTotal.equals("A%") || tipoTotal.equals("D%"))
					porcentagem = 100;
				else
					porcentagem = this.vNF;
				porcentagem = valorTotal / porcentagem;

				/*
				 * Será realizado o desconto ou acrescimo % para cada item, e depois o aplicará o
				 * desconto ou acrescimo na listaVenda
				 */
				for (int i = 0; i < listaVenda.size(); i++) {
					String items[] = listaVenda.get(i);
					tipoPItem = procurarTagPersistencia("pszTipoDescAcresc", items);
					valor = Double.valueOf(procurarTagPersistencia("pszValorDescAcresc", items));
					double vUnit = Double.valueOf(procurarTagPersistencia("pszPrecoUnitario", items));
					double qt = Double.valueOf(procurarTagPersistencia("pszQuantidade", items));

					if (tipoPItem.equals("A$")) {
						vlr = vUnit * qt;
						vbc = vlr + valor;
						parcela = vbc * porcentagem;

						if (tipoTotal.equals("A$") || tipoTotal.equals("A%"))
							valor += parcela;
						else if (tipoTotal.equals("D$") || tipoTotal.equals("D%")) {
							valor -= parcela;
							vbc = vlr - valor;
							if (valor < 0) {
								items[3] = "pszTipoDescAcresc#D$";
								valor = valor * (-1);
							}
						}

						items[4] = "pszValorDescAcresc#" + valor;
					} else {
						vlr = vUnit * qt;
						vbc = vlr - valor;
						parcela = vbc * porcentagem;

						if (tipoTotal.equals("A$") || tipoTotal.equals("A%")) {
							valor -= parcela;
							vbc = vlr - valor;
							if (valor < 0) {
								items[3] = "pszTipoDescAcresc#A$";
								valor = valor * (-1);
							}
						} else if (tipoTotal.equals("D$") || tipoTotal.equals("D%"))
							valor += parcela;

						items[4] = "pszValorDescAcresc#" + valor;
					}

					l = i + 1;
					if (temListaLog) {
						for (int j = 0; j < tamLog; j++) {
							if (l == v[j]) {
								venderNfceXML(persAbertura, items, listaICMS.get(j), l);
								break;
							} else if (j == tamLog - 1)
								venderNfceXML(persAbertura, listaVenda.get(i), null, l);
						}
					} else
						venderNfceXML(persAbertura, items, null, l);
				}
			}

			else
				throw new TelleviaException(
						"Valor desconto/acréscimo da totalização, é maior do que o valor total da nota.");
		} else {
			for (int i = 0; i < listaVenda.size(); i++) {
				if (temListaLog) {
					for (int j = 0; j < tamLog; j++) {
						int v1 = i + 1;
						if (v1 == v[j]) {
							venderNfceXML(persAbertura, listaVenda.get(i), listaICMS.get(j), v1);
							break;
						}

						else if (j == tamLog - 1)
							venderNfceXML(persAbertura, listaVenda.get(i), null, v1);
					}
				} else
					venderNfceXML(persAbertura, listaVenda.get(i), null, i + 1);

			}
		}
	}

	public String gerarXmlCancelamento(String sNnf, String sSerie, String sChave, String sProtocolo,
			String sJustificativa) {
		String sPathCancelamento = "";

		try {

			OperacoesXmlCanc objXml = new OperacoesXmlCanc();
			OperacoesComXMLAuxiliar xmlAux = new OperacoesComXMLAuxiliar();
			xmlAux.lerXmlAuxiliar();

			if (sNnf.equals("") && sSerie.equals("") && sChave.equals("") && sProtocolo.equals("")) {
				String estado = pesquisarValor("CONFIGURACAO\\EstadoCFe");

				if (!estado.equals("0"))
					RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "0");

				else
					sPathCancelamento = objXml.gerarXmlcancelamento(xmlAux.ide.getnNF(), xmlAux.ide.getSerie(),
							xmlAux.nfce.getChaveAcesso(), xmlAux.nfce.getProtocolo(), sJustificativa, false);

			} else if (!sNnf.equals("") && !sSerie.equals("") && !sChave.equals("") && !sProtocolo.equals("")) {
				sPathCancelamento = objXml.gerarXmlcancelamento(sNnf, sSerie, sChave, sProtocolo, sJustificativa,
						false);
			} else
				throw new TelleviaException("Erro ao cancelar NCF-e: Erro na quantidade de parâmetros informados.");

		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao cancelar NCF-e: " + e.getMessage());
		}
		return sPathCancelamento;
	}

	public String gerarXmlCancelamentoContingencia(String sNnf, String sSerie, String sChave, String xml_cancelamento) {
		String sPathCancelamento = "";

		try {
			OperacoesXmlCanc objXml = new OperacoesXmlCanc();
			RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "6");
			OperacoesComXMLAuxiliar xmlAux = new OperacoesComXMLAuxiliar();
			xmlAux.lerXmlAuxiliar();

			String cnpj = pesquisarValor("EMIT\\CNPJ");
			String caminhoXML = pesquisarValor("CONFIGURACAO\\Impressora");
			StringBuffer xml = new StringBuffer();

			if (sNnf.equals("") && sSerie.equals("") && sChave.equals("")) {
				sNnf = xmlAux.ide.getnNF();
				sSerie = xmlAux.ide.getSerie();
				sChave = xmlAux.nfce.getChaveAcesso();
			} else if (sNnf.equals("") || sSerie.equals("") || sChave.equals("")) {
				throw new TelleviaException("Erro ao cancelar NCF-e: Erro na quantidade de parâmetros informados.");
			}

			sPathCancelamento = objXml.gerarXmlcancelamento(sNnf, sSerie, sChave, "", xml_cancelamento, true);
			String protegerCanc = sPathCancelamento.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			criptografarContOff(protegerCanc, cnpj + "_" + sSerie + sNnf + ".ctgCanc", cnpj);
			cancelarNFCe(sNnf, sSerie, sChave, "", xml, caminhoXML, true);

			sPathCancelamento = String.valueOf(xml);

		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao cancelar NCF-e: " + e.getMessage());
		}

		return sPathCancelamento;

	}

	public String contingenciaCanc(String xml_canc_nao_encriptografado) {

		try {
			OperacoesXmlCanc objXml = new OperacoesXmlCanc();
			Document doc_xml_cancelamento = objXml.lerXmlCanc(xml_canc_nao_encriptografado);
			XMLOutputter outputter = new XMLOutputter();
			RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "6");
			String[] infoCanc = objXml.separarInfo(doc_xml_cancelamento);
			criptografarContOff(outputter.outputString(doc_xml_cancelamento).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", ""), infoCanc[2] + "_" + infoCanc[1] + infoCanc[0] + ".ctgCanc",
					infoCanc[2]);

			return outputter.outputString(doc_xml_cancelamento);

		} catch (Exception e) {
			throw new TelleviaException("Erro ao gerar xml Cancelamento NCF-e em contingência: " + e.getMessage());
		}

	}
	
	/**
	 * Metodo que verifica o código de situação do retorno do WebService
	 */
	

	public void verificaCodigo(int icrStatus, String sArquivo_Conteudo) {
		try {
			Element Docs_element;
			Document doc = new Document();
			SAXBuilder builder = new SAXBuilder();

			if (icrStatus == 1 || icrStatus == 2) 
				doc = builder.build(new StringReader(sArquivo_Conteudo));			
			 else
				doc = builder.build(new StringReader("<migrate>" + sArquivo_Conteudo + "</migrate>"));
			
			Docs_element = doc.getRootElement();
			String codigo = Docs_element.getChild("Situacao").getChildText("SitCodigo");

			int num = Integer.valueOf(codigo);

			if (num != 100 && num != 101 && num != 102 && num != 150 && num != 109)
				throw new TelleviaException("Não autorizado, código: " + num);
		} catch (Exception e) {
			throw new TelleviaException(e.getMessage());
		}
	}

	public void preencherInfoRetWS(String resposta, int icrStatus) throws TelleviaException {
		try {
			indicesInfoEst = new String[10];
			Element Docs_element;
			Document doc = new Document();
			SAXBuilder builder = new SAXBuilder();

			if (icrStatus == 1 || icrStatus == 2)
				doc = builder.build(new StringReader(resposta));
			else {
				retWS[2] = pesquisarValor("NFCE\\ChaveAcesso").trim();
				indicesInfoEst[3] = retWS[2];
				doc = builder.build(new StringReader("<migrate>" + resposta + "</migrate>"));
			}
			retWS[5] = "";

			Docs_element = doc.getRootElement();
			List<Element> listItem = Docs_element.getChildren();
			for (Element docs : listItem) {
				if (docs.getName().equals("DocProtocolo")) {
					retWS[1] = docs.getText();
					indicesInfoEst[4] = docs.getText();
				} else if (docs.getName().equals("LinkXML") && icrStatus != 1 && icrStatus != 2)
					retWS[4] = docs.getText();

				else if (docs.getName().equals("Situacao")) {
					retWS[5] = docs.getChildText("SitDescricao");
					retWS[9] = docs.getChildText("SitCodigo");

				} else if (icrStatus == 1 || icrStatus == 2) {
					if (docs.getName().equals("DocDigestValue")) {
						retWS[0] = docs.getText();
						indicesInfoEst[7] = docs.getText();
					} else if (docs.getName().equals("DocChaAcesso")) {
						if (!docs.getText().equals("")) {
							retWS[2] = docs.getText();
							indicesInfoEst[3] = docs.getText();
						}
					}

					else if (docs.getName().equals("DocDhAut")) {
						retWS[3] = docs.getText();
						indicesInfoEst[6] = docs.getText();
					} else if (docs.getName().equals("DocXMLBase64") && !docs.getValue().equals("")
							&& pesquisarValor("CONFIGURACAO\\SalvarXMLPDF").equals("1")) {
						String conteudo[] = XmlBase64ParaUtf_Completo(docs.getValue());
						gerarPdf(conteudo[0], conteudo[2] + "_XML");

					}
				} else if (docs.getName().equals("DocNumero"))
					indicesInfoEst[2] = docs.getText();
				else if (docs.getName().equals("DocSerie"))
					indicesInfoEst[5] = docs.getText();

			}

			if (icrStatus == 1 || icrStatus == 2) {
				indicesInfoEst[1] = String.valueOf(totalInfoEst);
				indicesInfoEst[2] = Docs_element.getChildText("DocNumero");
				indicesInfoEst[5] = pesquisarValor("IDE\\Serie").trim();
			}

			if (!retWS[9].equals("100") && !retWS[9].equals("101") && !retWS[9].equals("102") && !retWS[9].equals("109")
					&& !retWS[5].equals(""))
				throw new TelleviaException("Erro na validação do xml: " + retWS[5]);

			indicesInfoEst[1] = String.valueOf(totalInfoEst);			

		} catch (Exception e) {
			throw new TelleviaException("Erro ao ler retorno WebService: " + e.getMessage());
		}
	}

	/**
	 * Gera o xml de venda em contingência e, se pedido, o grava criptografado
	 */
	public String contingencia(boolean desativarWS) {

		RegAlterarValor_NFCe("IDE\\tpEmis", "9");

		xmlContingencia = new OperacoesXMlContingencia();

		char[] serie = new char[10];
		char[] nNF = new char[10];
		String[] objXML = new String[2];

		String cnpj = pesquisarValor("EMIT\\CNPJ");
		String chave_acesso = montarChaveAcesso();

		objXML[0] = xmlContingencia.lerXMlVendaCont("EnvioWS.xml", serie, nNF, chave_acesso);
		if (pesquisarValor("CONFIGURACAO\\SalvarXMLPDF").equals("1")) {
			gerarPdf(objXML[0], chave_acesso + "_XML");
		}

		if (desativarWS) {
			criptografarContOff(objXML[0], chave_acesso + ".ctg", cnpj);
		}

		return objXML[0];
	}

	

	public void criptografarContOff(String peuArquivo, String pathCtg, String peuCnpj) {
		int bFonte;
		byte[] arquivo = peuArquivo.getBytes(StandardCharsets.UTF_8);
		byte[] senha = peuCnpj.getBytes();
		byte arqCifrado[] = new byte[arquivo.length];
		int p = 0;

		for (int i = 0; i < arquivo.length; i++) {
			bFonte = arquivo[i];
			if (p == senha.length)
				p = 0;

			byte pwd = senha[p];
			p += 1;
			bFonte += 87;
			bFonte += (pwd - 3);
			arqCifrado[i] = (byte) bFonte;
		}
		gerarArquivoBytes(arqCifrado, pathCtg);

	}

	

	public String descriptografarContOff(byte[] bFonte, String peuCnpj) {

		byte[] senha = peuCnpj.getBytes();
		String conteudo = null;
		byte arqDesCifrado[] = new byte[bFonte.length];
		int p = 0;

		for (int i = 0; i < bFonte.length; i++) {
			int bFinal = bFonte[i];
			if (p == senha.length)
				p = 0;

			byte pwd = senha[p];
			p += 1;
			bFinal -= 87;
			bFinal -= (pwd - 3);
			arqDesCifrado[i] = (byte) bFinal;
		}

		try {
			conteudo = new String(arqDesCifrado, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.getMessage();
		}

		return conteudo.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
	}

	public void separarInfoCont(String peuArquivo, String peuArquivoConteudo, int icr, char[] idVendaSerie,
			char[] idVendaNNF, char[] id, char[] protocolo, char[] chaveAcesso, char[] cStat) {
		xmlContingencia = new OperacoesXMlContingencia();
		xmlContingencia.separarInfoXML(peuArquivo, idVendaSerie, idVendaNNF, id);

		char[] ch;
		char[] c;
		char[] p;
		Element Docs_element;
		Document doc = new Document();
		SAXBuilder builder = new SAXBuilder();

		try {
			if (icr == 1 || icr == 2) {
				doc = builder.build(new StringReader(peuArquivoConteudo));
				Docs_element = doc.getRootElement();
				ch = Docs_element.getChildText("DocChaAcesso").toCharArray();
			} else {
				doc = builder.build(new StringReader("<migrate>" + peuArquivoConteudo + "</migrate>"));
				Docs_element = doc.getRootElement();
				ch = pesquisarValor("NFCE\\ChaveAcesso").trim().toCharArray();
			}

			c = Docs_element.getChild("Situacao").getChildText("SitCodigo").toCharArray();
			p = Docs_element.getChildText("DocProtocolo").toCharArray();

			String numRet = String.valueOf(c);

			if (numRet.equals("100") || numRet.equals("101") || numRet.equals("102") || numRet.equals("150")
					|| numRet.equals("102")) {
				for (int i = 0; i < p.length; i++)
					protocolo[i] = p[i];
			}

			for (int i = 0; i < ch.length; i++)
				chaveAcesso[i] = ch[i];

			for (int i = 0; i < c.length; i++)
				cStat[i] = c[i];

		} catch (Exception e) {
			throw new TelleviaException("Erro ao ler retorno WebService: " + e.getMessage());
		}

	}

	

	public String[] procuraDescripto(String ext) {
		ArrayList<byte[]> arquivos = new ArrayList<byte[]>();
		String sRetorno[] = new String[2];
		String nomes[] = lerArquivosMesmaExt(ext, arquivos);

		if (arquivos.size() == 0)
			throw new TelleviaException("Não existem notas em contingência.");

		String cnpj = pesquisarValor("EMIT\\CNPJ");
		sRetorno[0] = descriptografarContOff(arquivos.get(0), cnpj);
		sRetorno[1] = nomes[0];

		return sRetorno;
	}

	

	public ArrayList<String[]> procuraDescripto(int nQuantNotas, String ext) {
		ArrayList<byte[]> arquivos = new ArrayList<byte[]>();
		ArrayList<String[]> cListas = new ArrayList<String[]>();
		String[] nomes = lerArquivosMesmaExt(ext, arquivos);

		if (arquivos.size() == 0)
			throw new TelleviaException("Não existem notas em contingência.");

		String cnpj = pesquisarValor("EMIT\\CNPJ");
		int nMenorQuant = (nQuantNotas != 0 && (nQuantNotas <= arquivos.size())) ? nQuantNotas : arquivos.size();
		String[] cArquivos = new String[nMenorQuant];

		for (int i = 0; i < nMenorQuant; i++)
			cArquivos[i] = descriptografarContOff(arquivos.get(i), cnpj);

		cListas.add(cArquivos);
		cListas.add(nomes);
		return cListas;
	}

	public void verificaRetornoCont(String peuEnvio, String peuRetorno, String peuNomeArquivo, int icrStatus) {		
		String statusCont = "";
		try {
			statusCont = lerArquivoTexto("RetornoWSContingencia.txt");
		} catch (TelleviaException e) {
			
		}

		try {
			verificaCodigo(icrStatus, peuRetorno);
			apagarArquivo(peuNomeArquivo);
		} catch (TelleviaException e) {
			e.getMessage();
		}

		statusCont += peuRetorno + "\n";
		gerarArquivo(statusCont, "RetornoWSContingencia.txt");
	}

	public void verificaRetornoCont(int tamanho, int icrStatus, String[] peuRetorno, String[] peuNomeArquivo) {
		String notasNaoAutorizadas[] = new String[tamanho];
		String statusCont = null, aux = "";
		int c = 0;
		try {
			statusCont = lerArquivoTexto("RetornoWSContingencia.txt");
		} catch (TelleviaException e) {
		}

		for (int i = 0; i < tamanho; i++) {
			try {
				verificaCodigo(icrStatus, peuRetorno[i]);
				apagarArquivo(peuNomeArquivo[i]);
			} catch (TelleviaException e) {
				notasNaoAutorizadas[c] = peuNomeArquivo[i] + "-" + e.getMessage();
				c += 1;
			}
			statusCont += peuRetorno[i] + "\n";
		}

		gerarArquivo(statusCont, "RetornoWSContingencia.txt");

		if (c > 0) {
			for (int i = 0; i < c; i++)
				aux += notasNaoAutorizadas[i] + "|";

			throw new TelleviaException(
					"Alguma(s) nota(s) não foram autorizada(s). Chave(s) de acesso(s) e retorno WS: " + aux);
		}
	}

	

	public void retornarInfoEstendida(String nIndice, char[] cInfo) {
		char[] valor;
		int indice = 8; // an index that is not a number is reported as an invalid parameter

		try {
			indice = Integer.valueOf(nIndice);
			valor = indicesInfoEst[indice].toCharArray();
			for (int i = 0; i < valor.length; i++)
				cInfo[i] = valor[i];

		} catch (Exception e) {
			if (indice < 8 && !nIndice.equals("")) {
				erro = 0;
				throw new TelleviaException("Erro encontrado durante a execução do método.");
			}
			erro = -99;
			throw new TelleviaException("Parâmetro inválido ou ponteiro nulo de parametro");
		}
		erro = 1;

	}

	
	
	public int retornarEstadoNFCe() {
		int i = 0;
		try {
			i = Integer.valueOf(pesquisarValor("CONFIGURACAO\\EstadoCFe"));
		} catch (TelleviaException e) {
			
		}
		return i;
	}
	
	public String consultaNFCe(String pszTipo, String pszFunC1, String pszFunC2, String pszFunC3, String pszFunC4) {
		OperacoesXMLConsulta obj = new OperacoesXMLConsulta();

		try {			
			return (pszTipo.equals("DATA")) ? obj.gerarXmlConsulta("0", "0", "0", "",
					(pszFunC1.substring(4, 8) + "-" + pszFunC1.substring(2, 4) + "-" + pszFunC1.substring(0, 2))
							+ "T00:00:01",
					(pszFunC2.substring(4, 8) + "-" + pszFunC2.substring(2, 4) + "-" + pszFunC2.substring(0, 2))+"T23:59:59")
					: (pszTipo.equals("CHAVE")) ? obj.gerarXmlConsulta("0", "0", "0", pszFunC4, "", "")
							: (pszTipo.equals("NUM")) ? obj.gerarXmlConsulta(pszFunC1, pszFunC2, pszFunC3, "", "", "") : obj.gerarXmlConsulta("0", "0","0", "", "", "");			

		} catch (TelleviaException e) {
			erro = -2;
			throw new TelleviaException(e.getMessage());
		}
	}	

	public String consultaNFCe_ReImprimir(String pszCCOO, String pszserieEcf, String chave) {
		OperacoesXMLConsulta obj = new OperacoesXMLConsulta();
		try {
			if (!(pszCCOO.equals("") && pszserieEcf.equals("") && chave.equals(""))) {
				if ((!pszCCOO.equals("") && pszserieEcf.equals("")) || (pszCCOO.equals("") && !pszserieEcf.equals("")))
					throw new TelleviaException("Erro na quantidade de parâmetros informados.");
			} else
				chave = pesquisarValor("NFCE\\ChaveAcesso");

			return obj.gerarXmlConsulta(pszCCOO, pszserieEcf, chave);
		} catch (TelleviaException e) {
			erro = -2;
			throw new TelleviaException(e.getMessage());
		}
	}

	

	public void retornaConfHora(String xml, char[] mensagem) {
		String hora = "", agora = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis()));
		int horaServidor[] = new int[5], horaLocal[] = new int[5];

		try {
			Document doc = new Document();
			SAXBuilder builder = new SAXBuilder();
			doc = builder.build(new StringReader(xml));

			Element Docs_element = doc.getRootElement();

			List<Element> listItem = Docs_element.getChildren();

			xml = listItem.get(11).getText();
			xml = xml.replace("-03:00", "").replace("-", "").replace(":", "").replace(" ", "").replace("T", "");

			horaServidor[0] = Integer.valueOf(xml.substring(0, 4));
			horaServidor[1] = Integer.valueOf(xml.substring(4, 6));
			horaServidor[2] = Integer.valueOf(xml.substring(6, 8));
			horaServidor[3] = Integer.valueOf(xml.substring(8, 10));
			horaServidor[4] = Integer.valueOf(xml.substring(10, 12));

			horaLocal[0] = Integer.valueOf(agora.substring(0, 4));
			horaLocal[1] = Integer.valueOf(agora.substring(4, 6));
			horaLocal[2] = Integer.valueOf(agora.substring(6, 8));
			horaLocal[3] = Integer.valueOf(agora.substring(8, 10));
			horaLocal[4] = Integer.valueOf(agora.substring(10, 12));

			for (int i = 0; i < 5; i++) {
				int num = horaLocal[i] - horaServidor[i];
				if (num > 0)
					hora += "+" + num;
				else if (num < 0)
					hora += num;
				else
					hora = hora + "+" + 0;

			}

			char[] j = hora.toCharArray();
			for (int i = 0; i < j.length; i++)
				mensagem[i] = j[i];

			erro = 1;

		} catch (Exception e) {
			erro = -2;
			throw new TelleviaException(e.getMessage());
		}
	}

	

	public char[] consultaInfoRetorno(String xml, String codigos) {
		try {
			String gsInfo = "";

			String[] str = codigos.split("\\+");
			int tam = str.length, c = 0;

			Matcher m;
			gsInfo = "+" + codigos + "+";
			StringBuilder sb = new StringBuilder();
			boolean podeIr = false;

			// Procura se existe algum "0" perdido dentro so parâmetro divido por + 0 +
			podeIr = Pattern.compile("(.*?)\\+0\\+(.*?)").matcher(gsInfo).find();

			if (podeIr)// Se encontraar
			{
				for (int i = 0; i <= 14; i++) { // 14 para que todas as condições sejam feitas e todos os parâmetros
												// possam ser inseridos
												// em "sb"
					sb.append(separarCod(i, xml));
				}
			} else {
				// Procura todos os número que foram digitados (Diferente de 0).
				for (int i = 0; i < tam; i++) {
					m = Pattern.compile("(.*?)\\+" + str[i] + "\\+(.*?)").matcher(gsInfo);
					while (m.find()) {
						c += 1;
						// Caso encontre o mesmo parâmetro (Repetido), ele é substituido e apenas um
						// continua
						if (c > 1)
							gsInfo = gsInfo.replace("+" + str[i] + "+", "+");
					}
					if (c != 0) {
						sb.append(separarCod(Integer.valueOf(str[i]), xml));
						c = 0;
					}
				}
			}

			return sb.toString().trim().toCharArray();
		} catch (Exception e) {
			throw new TelleviaException(e.getMessage());
		}
	}

	/* Resposta ao webService */
	public String separarCod(int numero, String xml) {
		try {

			Document doc = new Document();
			SAXBuilder builder = new SAXBuilder();

			doc = builder.build(new StringReader(xml));
			Element tag = doc.getRootElement();

			switch (numero) {
			case 1:
				return ("<DocSitDescricao>" + tag.getChildText("DocSitDescricao") + "</DocSitDescricao>");
			case 2:
				return ("<DocSitCodigo>" + tag.getChildText("DocSitCodigo") + "</DocSitCodigo>");
			case 3:
				return ("<DocXML>" + tag.getChildText("DocXML") + "</DocXML>");
			case 4:
				return ("<DocDataEmissao>" + tag.getChild("Resumo").getChildText("DocDataEmissao") + "</DocDataEmissao>");
			case 6:
				return ("<DocCNPJDestinatario>" + tag.getChild("Resumo").getChildText("DocCNPJDestinatario")
						+ "</DocCNPJDestinatario>");
			case 7:
				return ("<DocVlrTotal>" + tag.getChild("Resumo").getChildText("DocVlrTotal") + "</DocVlrTotal>");
			case 8:
				return ("<DocModelo>" + tag.getChildText("DocModelo") + "</DocModelo>");
			case 9:
				return ("<DocNumero>" + tag.getChildText("DocNumero") + "</DocNumero>");
			case 10:
				return ("<DocSerie>" + tag.getChildText("DocSerie") + "</DocSerie>");
			case 11:
				return ("<DocChaAcesso>" + tag.getChildText("DocChaAcesso") + "</DocChaAcesso>");
			case 12:
				return ("<dhRecbto>" + tag.getChildText("dhRecbto") + "</dhRecbto>");
			case 13:
				return ("<DocProtocolo>" + tag.getChildText("DocProtocolo") + "</DocProtocolo>");
			case 14:

				StringBuffer sRetornoPdf = new StringBuffer();// informações consulta

				String aMatriz[] = XmlBase64ParaUtf(xml);

				gerarArquivo(aMatriz[0], "EnvioWSConsulta.xml");

				String urlQrCode = gerarArquivoFormatadoPDF_Nfce("EnvioWSConsulta.xml", aMatriz[1], sRetornoPdf);
				gerarPdf(String.valueOf(sRetornoPdf), aMatriz[2] + "_DANFE", urlQrCode);
				gerarPdf(aMatriz[0], aMatriz[2] + "_XML");

			default:
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return "";
	}

	int abrirNfceXML(String[] parAbertura) throws TelleviaException {
		int id = 0;
		try {
			ElementosXmlEnvio objXML = (ElementosXmlEnvio) Objetos.getInstance(42);
			String chave_acesso = montarChaveAcesso();
			try {
				id = objXML.vincularIdeEmit(chave_acesso);
			} catch (Exception e) {
				objXML = new ElementosXmlEnvio();
				id = objXML.vincularIdeEmit(chave_acesso);
			}

			if (parAbertura[0] != null && parAbertura[0] != "")
				objXML.vincularDest(parAbertura);

			return id;
		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao gerar abertura no xml de envio: " + e.getMessage());
		}
	}

	void venderNfceXML(String[] parAbertura, String[] parVenda, String[] logItem, int nItem) throws TelleviaException {
		Object icms = new Object();
		Object pis = new Object();
		Object cofins = new Object();
		try {
			ElementosXmlEnvio objXML = (ElementosXmlEnvio) Objetos.getInstance(42);
			xmlAuxi.lerXmlAuxiliar();

			if (logItem == null) {
				icms = (objXML.escolha_icms.equals("")) ? icms : xmlAuxi.escolherObj(objXML.escolha_icms);
				pis = (objXML.escolha_pis.equals("")) ? pis : xmlAuxi.escolherObj(objXML.escolha_pis);
				cofins = (objXML.escolha_cofins.equals("")) ? cofins : xmlAuxi.escolherObj(objXML.escolha_cofins);

				objXML.vincularDet(parAbertura, parVenda, icms, pis, cofins, nItem, false);
			} else {
				String temp = logItem[logItem.length - 2].replace("ICMS#", "").replace("|", "");

				if (temp.equals("00")) {
					icms = xmlAuxi.escolherObj("ICMS00");
					objXML.escolha_icms = "ICMS00";
					xmlAuxi.icms00.setorig(procurarTagPersistencia("pszOrig", logItem));
					xmlAuxi.icms00.setCST(procurarTagPersistencia("pszCST", logItem));
					xmlAuxi.icms00.setModBC(procurarTagPersistencia("pszModBC", logItem));
					xmlAuxi.icms00.setpICMS(procurarTagPersistencia("pszpICMS", logItem));
				} else if (temp.equals("40")) {
					icms = xmlAuxi.escolherObj("ICMS40");
					objXML.escolha_icms = "ICMS40";

					String vICMS = procurarTagPersistencia("pszvICMSDeson", logItem);
					String motDesc = procurarTagPersistencia("pszMotDesICMS", logItem);

					xmlAuxi.icms40.setorig(procurarTagPersistencia("pszOrig", logItem));
					xmlAuxi.icms40.setCST(procurarTagPersistencia("pszCST", logItem));

					if (!motDesc.equals(""))
						xmlAuxi.icms40.setMotDesICMS(motDesc);

					if (!vICMS.equals(""))
						xmlAuxi.icms40.setvICMS(vICMS);

				} else if (temp.equals("60")) {
					icms = xmlAuxi.escolherObj("ICMS60");
					objXML.escolha_icms = "ICMS60";

					String vBcSt = procurarTagPersistencia("pszvBCSTRet", logItem);
					String vSt = procurarTagPersistencia("pszvICMSSTRet", logItem);

					xmlAuxi.icms60.setorig(procurarTagPersistencia("pszOrig", logItem));
					xmlAuxi.icms60.setCST(procurarTagPersistencia("pszCST", logItem));

					if (!vBcSt.equals(""))
						xmlAuxi.icms60.setvBCSTRet(vBcSt);

					if (!vSt.equals(""))
						xmlAuxi.icms60.setvICMSSTRet(vSt);

				}
				objXML.vincularDet(parAbertura, parVenda, icms, pis, cofins, nItem, true);
				objXML.escolha_icms = "";
				xmlAuxi.lerXmlAuxiliar();
			}

		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao gerar venda no xml de envio: " + e.getMessage());
		}
	}

	void totalizarNfceXML(boolean transp) throws TelleviaException {
		try {
			ElementosXmlEnvio objXML = (ElementosXmlEnvio) Objetos.getInstance(42);
			objXML.vincularTotal();

			if (transp)
				objXML.vincularTransp(persTransp);

		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao gerar totalização no xml de envio: " + e.getMessage());
		}
	}

	void infTranspNfceXML() throws TelleviaException {
		try {
			ElementosXmlEnvio objXML = (ElementosXmlEnvio) Objetos.getInstance(42);
			objXML.vincularTransp(persTransp);

		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao vincular transportadora no xml de envio: " + e.getMessage());
		}
	}

	void pagarNfceXML(String[] parPagar, int qtdPagamento) throws TelleviaException {
		try {

			ElementosXmlEnvio objXML = (ElementosXmlEnvio) Objetos.getInstance(42);
			objXML.vincularPagamento(parPagar);

		} catch (TelleviaException e) {
			throw new TelleviaException("Erro ao gerar pagamento no xml de envio: " + e.getMessage());
		}
	}

	String encerrarNfceXML(String[] parEncerrar) throws TelleviaException {

		File fileXML = new File(Environment.getExternalStorageDirectory(), "EnvioWS.xml");
		try {

			if (!fileXML.exists())
				fileXML.createNewFile();
			else {
				fileXML.delete();
				fileXML.createNewFile();
			}

			ElementosXmlEnvio objXML = (ElementosXmlEnvio) Objetos.getInstance(42);
			Document doc = new Document();

			try {
				objXML.vincularEncerramento(parEncerrar);
				doc.setRootElement(objXML.NFe);

			} catch (Exception e) {
				Element clone = objXML.NFe.clone();
				clone.detach();
				doc.setRootElement(clone);
			}
			XMLOutputter outputter = new XMLOutputter();
			FileWriter escritor = new FileWriter(fileXML);
			outputter.output(doc, escritor);
			escritor.close();

			objXML = new ElementosXmlEnvio();
			

			Objetos.renovarGsDanfe();
			return outputter.outputString(doc);

		} catch (Exception e) {

			throw new TelleviaException("Erro ao gerar encerramento no xml de envio: " + e.getMessage());
		}

	}

	public String arrumarAcento(String lAcento) {
		lAcento = lAcento.replaceAll("À|Á|Â|Ã|Ä", "A");
		lAcento = lAcento.replaceAll("à|á|â|ã|ä", "a");
		lAcento = lAcento.replaceAll("È|É|Ê|Ë", "E");
		lAcento = lAcento.replaceAll("è|é|ê|ë", "e");
		lAcento = lAcento.replaceAll("Ì|Í|Î|Ï", "I");
		lAcento = lAcento.replaceAll("ì|í|î|ï", "i");
		lAcento = lAcento.replaceAll("Ò|Ó|Ô|Õ|Ö", "O");
		lAcento = lAcento.replaceAll("ò|ó|ô|õ|ö", "o");
		lAcento = lAcento.replaceAll("Ù|Ú|Û|Ü", "U");
		lAcento = lAcento.replaceAll("ù|ú|û|ü", "u");
		lAcento = lAcento.replaceAll("Ç", "C");
		lAcento = lAcento.replaceAll("ç", "c");

		return lAcento;

	}

	public String validaImpParam(String xmlAutorizacao, String LogoMarca, String RotImp, int tamanhoDesejado,
			String _extra, int iIndiceImp, String sMensagemPromocional) {

		String mensagemPromocional = "";
		if (!LogoMarca.equals(""))
			mensagemPromocional = lerArquivoTexto(LogoMarca);

		if (xmlAutorizacao.equals("") || String.valueOf(tamanhoDesejado).length() > 2
				|| String.valueOf(iIndiceImp).length() > 2 || RotImp.length() > 500
				|| sMensagemPromocional.length() > 500) {
			throw new TelleviaException("Erro no preenchimento dos parâmetros.");
		} else if (!(iIndiceImp >= 1 && iIndiceImp <= 5))
			throw new TelleviaException("Valor iTipoNF apenas entre 1 e 5.");

		return mensagemPromocional;
	}
/*****************************************************************************
 * Log do sistema
 *******************************************************************************/
	private void log(int tipo, String metodo) {
		TelleviaLogger logger;
		logger = TelleviaLogger.getReference();
		logger.log(tipo, originLog, metodo);

	}

}
